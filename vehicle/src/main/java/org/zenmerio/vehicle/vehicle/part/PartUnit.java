/*
 * One part of a vehicle.
 */
package org.zenmerio.vehicle.vehicle.part;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

import org.zenmerio.vehicle.api.custom.sync.SyncData;
import org.zenmerio.vehicle.api.custom.sync.SyncDataSerializers;
import org.zenmerio.vehicle.custom.part.data.PartUnitData;
import org.zenmerio.vehicle.custom.part.data.PartUnitPojo;
import org.zenmerio.vehicle.custom.part.data.RadarUnitPojo;
import org.zenmerio.vehicle.custom.part.data.WeaponUnitData;
import org.zenmerio.vehicle.custom.part.data.WeaponUnitPojo;
import org.zenmerio.vehicle.entity.vehicle.AbstractVehicle;
import org.zenmerio.vehicle.util.RenderHelper;
import org.zenmerio.vehicle.vehicle.structure.VehicleCubeGroup;
import org.zenmerio.vehicle.vehicle.structure.VehicleCubeOBB;

/**
 * A single vehicle part built from its definition data. It gets its structure group and collision
 * cubes from the vehicle and keeps health and a detached flag. It registers health with a SyncData
 * created for the vehicle under this part's id, and tick forwards to that SyncData. create picks
 * the class from the definition, and the vehicle's seat list links a part to its operator.
 */
public class PartUnit<T extends PartUnitData> {
    public final String id;
    public final AbstractVehicle vehicle;
    public final T data;
    public final SyncData syncData;
    public VehicleCubeGroup structureGroup;
    public List<VehicleCubeOBB> partCubeOBBs;
    public boolean renderInVehicleStatus = true;
    protected float health;
    protected boolean detached;

    public PartUnit(int index, AbstractVehicle vehicle, T data) {
        this.vehicle = vehicle;
        this.data = data;
        // Without an explicit id, the part is named by its index, so index 3 becomes part_3. Seats
        // and network messages match parts by this id.
        this.id = data.pojo.id != null ? data.pojo.id : "part_" + index;
        this.structureGroup = vehicle.getCubeGroup(data.pojo.group);
        this.partCubeOBBs = vehicle.createCubes(data.pojo.cubes, data.pojo.group);
        // Health is set to the maximum before the sync entry is defined, so the entry starts with
        // full health.
        this.health = getMaxHealth();
        this.syncData = new SyncData(vehicle, id);
        // The setter and getter read and write this part's health field, so incoming synced values
        // update it directly.
        syncData.define(SyncDataSerializers.FLOAT, v -> health = v, () -> health, health);
    }

    public static PartUnit<?> create(int index, AbstractVehicle vehicle, PartUnitPojo pojo) {
        // The checks run in order: weapon and radar parts are chosen by definition class and hooks
        // by type string. Anything else becomes a plain part.
        if (pojo instanceof WeaponUnitPojo weapon) return new WeaponUnit(index, vehicle, new WeaponUnitData(weapon));
        if (pojo instanceof RadarUnitPojo) return new RadarUnit(index, vehicle, new PartUnitData(pojo));
        if ("hook".equals(pojo.type)) return new HookUnit(index, vehicle, new PartUnitData(pojo));
        return new PartUnit<>(index, vehicle, new PartUnitData(pojo));
    }

    public boolean isSeat() { return data.pojo.isSeat; }
    public boolean isDetached() { return detached; }
    /**
     * A max health of zero or less means the part is never destroyed, whatever its health.
     */
    public boolean isDestroyed() { return getMaxHealth() > 0 && health <= 0; }
    public float getHealth() { return health; }
    public float getMaxHealth() { return data.pojo.maxHealth; }

    public Component getName() { return Component.translatable(data.pojo.name != null ? data.pojo.name : "part.ywzj_vehicle." + id); }

    public Vec3 getPivotOffset() { return data.pojo.pivot; }

    public Vec3 worldPosition(Vec3 offset, float partialTicks) {
        // With a group, the offset is transformed by the group's global transform, with each
        // group's offset interpolated from offsetO by partialTicks. Without a group, the offset is
        // treated as already in model space.
        var model = structureGroup == null ? offset : structureGroup.globalTransform(offset, true,
                group -> group.rotation, group -> group.offsetO.lerp(group.offset, partialTicks)).offset();
        return vehicle.modelToWorld(model, partialTicks);
    }

    public Vec3 worldPivotPosition() { return worldPosition(getPivotOffset(), 1); }
    public VehicleCubeGroup getStructureGroup() { return structureGroup; }
    public List<VehicleCubeOBB> getPartCubeOBBs() { return partCubeOBBs; }

    public Entity getOperator() {
        // The first seat bound to this part that has a passenger gives the operator. The result is
        // null when no seat is filled or when the entity is not found in the level.
        for (var seat : vehicle.seats) if (id.equals(seat.partId) && seat.passengerId != null) return vehicle.level().getEntity(seat.passengerId);
        return null;
    }

    public void tick() { syncData.tick(); }

    public void onRemoved() {}

    public boolean onInteract(Player player, InteractionHand hand) { return true; }

    public CompoundTag serializeNBT(HolderLookup.Provider provider) {
        var tag = new CompoundTag();
        tag.putFloat("Health", health);
        tag.putBoolean("Detached", detached);
        return tag;
    }

    public void deserializeNBT(HolderLookup.Provider provider, CompoundTag tag) {
        // A tag without Health starts the part at full health, and a missing Detached reads as
        // false.
        health = tag.contains("Health") ? tag.getFloat("Health") : getMaxHealth();
        detached = tag.getBoolean("Detached");
    }

    @OnlyIn(Dist.CLIENT)
    public void render(PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, float partialTicks) {}

    @OnlyIn(Dist.CLIENT)
    public void renderTips(GuiGraphics guiGraphics) {
        // One row shows health over max health, both rounded, so 12.6 of 40 reads 13/40. The row
        // is highlighted once the part is destroyed, and the panel has no action rows.
        RenderHelper.renderTipsPanel(guiGraphics, getName(), List.of(new RenderHelper.TipRow(
                Component.literal(Math.round(health) + "/" + Math.round(getMaxHealth())), isDestroyed())), List.of());
    }
}
