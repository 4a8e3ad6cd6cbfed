/*
 * A part that turns after its operator's look.
 */
package org.zenmerio.vehicle.vehicle.part;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.Mth;

import org.joml.Quaternionf;
import org.zenmerio.vehicle.all.AllKeys;
import org.zenmerio.vehicle.api.custom.sync.SyncDataSerializers;
import org.zenmerio.vehicle.custom.part.data.PartUnitData;
import org.zenmerio.vehicle.entity.vehicle.AbstractVehicle;
import org.zenmerio.vehicle.util.VectorUtil;

/**
 * Adds a yaw, synced and saved, that follows the operator's look, and turns the part's structure
 * group to match it.
 */
public class RotatableUnit<T extends PartUnitData> extends PartUnit<T> {
    protected float yRot;
    protected float yRotO;

    public RotatableUnit(int index, AbstractVehicle vehicle, T data) {
        super(index, vehicle, data);
        // Because the super constructor runs first, this yaw entry is defined before any entries a
        // subclass adds in its own constructor.
        syncData.define(SyncDataSerializers.FLOAT, v -> yRot = v, () -> yRot, 0f);
    }

    /**
     * Mth.rotLerp wraps degrees, so going from 350 to 10 passes through 0 instead of sweeping back
     * through 180.
     */
    public float getViewYRot(float partialTicks) { return Mth.rotLerp(partialTicks, yRotO, yRot); }

    @Override
    public void tick() {
        // The old yaw is saved on every tick, even with no operator, so interpolation settles once
        // the part stops turning.
        yRotO = yRot;
        var operator = getOperator();
        // On the client, holding the free-camera key stops the look from steering the part; on the
        // server the operator always steers.
        if (operator != null && !(vehicle.level().isClientSide() && AllKeys.FREE_CAMERA.isDown())) {
            // The look vector is made relative to the vehicle before conversion, so the yaw is
            // measured from the vehicle's own heading.
            yRot = VectorUtil.vecToRot(vehicle.relativeRotDirection(operator.getLookAngle(), true)).y;
        }
        // The rotation is rebuilt from the base each tick rather than added to, so turns never
        // accumulate; yaw is applied negated.
        if (structureGroup != null) structureGroup.rotation = new Quaternionf(structureGroup.baseRotation).rotateY((float) Math.toRadians(-yRot));
        super.tick();
    }

    @Override
    public CompoundTag serializeNBT(HolderLookup.Provider provider) {
        var tag = super.serializeNBT(provider);
        tag.putFloat("YRot", yRot);
        return tag;
    }

    @Override
    public void deserializeNBT(HolderLookup.Provider provider, CompoundTag tag) {
        super.deserializeNBT(provider, tag);
        // Setting both values keeps the part from sweeping from a stale angle after loading.
        yRot = yRotO = tag.getFloat("YRot");
    }
}
