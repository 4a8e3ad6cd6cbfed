/*
 * A vehicle entity built from the definition named by its id (save key "Vehicle", spawn data):
 * its model tree of cube groups, body boxes, parts and seats, health, energy and an ammo
 * inventory. Each tick it moves by its motion on the server, ticks its parts and syncs health,
 * energy, seat holders and roll to the clients. Model space maps to the world as
 * position + centerOffset + rotYXZ * (model - centerOffset). A right-click goes to the part looked
 * at; when the part leaves it, the player takes the first free seat.
 */
package org.zenmerio.vehicle.entity.vehicle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.entity.IEntityWithComplexSpawn;

import org.joml.Quaternionf;
import org.zenmerio.vehicle.YwzjVehicle;
import org.zenmerio.vehicle.api.custom.sync.SyncData;
import org.zenmerio.vehicle.api.custom.sync.SyncDataSerializers;
import org.zenmerio.vehicle.api.entity.OBBEntity;
import org.zenmerio.vehicle.custom.VehicleDataManager;
import org.zenmerio.vehicle.custom.part.data.PartUnitData;
import org.zenmerio.vehicle.custom.part.data.PartUnitPojo;
import org.zenmerio.vehicle.custom.part.data.RadarUnitPojo;
import org.zenmerio.vehicle.custom.part.data.WeaponUnitData;
import org.zenmerio.vehicle.custom.part.data.WeaponUnitPojo;
import org.zenmerio.vehicle.custom.vehicle.VehicleDefinition;
import org.zenmerio.vehicle.util.VectorUtil;
import org.zenmerio.vehicle.vehicle.EnergyInfo;
import org.zenmerio.vehicle.vehicle.Seat;
import org.zenmerio.vehicle.vehicle.part.HookUnit;
import org.zenmerio.vehicle.vehicle.part.PartUnit;
import org.zenmerio.vehicle.vehicle.part.RadarUnit;
import org.zenmerio.vehicle.vehicle.part.WeaponUnit;
import org.zenmerio.vehicle.vehicle.physics.VehiclePhysicsEngine;
import org.zenmerio.vehicle.vehicle.structure.VehicleCubeGroup;
import org.zenmerio.vehicle.vehicle.structure.VehicleCubeOBB;

public abstract class AbstractVehicle extends Entity implements OBBEntity, Container, IEntityWithComplexSpawn {
    private static final double REACH = 5;
    private static final int HURT_TICKS = 20;

    public final VehiclePhysicsEngine physicsEngine = new VehiclePhysicsEngine(this);
    public final List<Seat> seats = new ArrayList<>();
    public EnergyInfo energyInfo = new EnergyInfo(0);
    public Vec3 centerOffset = Vec3.ZERO;
    public float zRot;
    public float zRotO;
    public float healthO;
    public int hurtTick;

    private ResourceLocation vehicleId;
    private VehicleDefinition definition = new VehicleDefinition();
    private final Map<String, VehicleCubeGroup> groups = new HashMap<>();
    private final List<VehicleCubeOBB> cubes = new ArrayList<>();
    private final List<PartUnit<?>> parts = new ArrayList<>();
    private NonNullList<ItemStack> inventory = NonNullList.withSize(0, ItemStack.EMPTY);
    private SyncData syncData = new SyncData(this, "");
    private float health;
    private float energy;

    protected AbstractVehicle(EntityType<? extends AbstractVehicle> type, Level level) {
        super(type, level);
    }

    public void setVehicleId(ResourceLocation id) {
        vehicleId = id;
        VehicleDefinition loaded = VehicleDataManager.INSTANCE.getVehicle(id);
        if (loaded == null) YwzjVehicle.LOGGER.warn("Unknown vehicle {}", id);
        definition = loaded == null ? new VehicleDefinition() : loaded;
        physicsEngine.physicsInfo.mass = definition.mass;
        energyInfo = new EnergyInfo(definition.energyCapacity);
        centerOffset = definition.centerOffset;
        health = healthO = definition.maxHealth;
        energy = definition.energyCapacity;
        inventory = NonNullList.withSize(definition.inventorySize, ItemStack.EMPTY);
        groups.clear();
        for (VehicleDefinition.Group group : definition.groups) {
            Vec3 r = group.rotation;
            groups.put(group.name, new VehicleCubeGroup(group.name, groups.get(group.parent), group.offset,
                    new Quaternionf().rotationXYZ((float) Math.toRadians(r.x), (float) Math.toRadians(r.y), (float) Math.toRadians(r.z))));
        }
        cubes.clear();
        cubes.addAll(createCubes(definition.cubes, null));
        parts.clear();
        seats.clear();
        for (PartUnitPojo pojo : definition.parts) {
            PartUnit<?> part = createPart(parts.size(), pojo);
            parts.add(part);
            if (part.isSeat()) seats.add(new Seat(part.id));
        }
        syncData = new SyncData(this, "");
        syncData.define(SyncDataSerializers.FLOAT, v -> health = v, () -> health, health);
        syncData.define(SyncDataSerializers.FLOAT, v -> energy = v, () -> energy, energy);
        syncData.define(SyncDataSerializers.FLOAT, v -> zRot = v, () -> zRot, 0f);
        for (Seat seat : seats) {
            syncData.define(SyncDataSerializers.INT, v -> seat.passengerId = v < 0 ? null : v,
                    () -> seat.passengerId == null ? -1 : seat.passengerId, -1);
        }
    }

    private PartUnit<?> createPart(int index, PartUnitPojo pojo) {
        if (pojo instanceof WeaponUnitPojo weapon) return new WeaponUnit(index, this, new WeaponUnitData(weapon));
        if (pojo instanceof RadarUnitPojo) return new RadarUnit(index, this, new PartUnitData(pojo));
        if ("hook".equals(pojo.type)) return new HookUnit(index, this, new PartUnitData(pojo));
        return new PartUnit<>(index, this, new PartUnitData(pojo));
    }

    public List<VehicleCubeOBB> createCubes(List<VehicleDefinition.Cube> list, String defaultGroup) {
        List<VehicleCubeOBB> result = new ArrayList<>();
        for (VehicleDefinition.Cube cube : list) {
            result.add(new VehicleCubeOBB(getCubeGroup(cube.group != null ? cube.group : defaultGroup),
                    cube.from.x, cube.from.y, cube.from.z, cube.size.x, cube.size.y, cube.size.z));
        }
        return result;
    }

    public VehicleCubeGroup getCubeGroup(String name) {
        return name == null ? null : groups.get(name);
    }

    public VehicleDefinition getDefinition() {
        return definition;
    }

    public SyncData getSyncData() {
        return syncData;
    }

    public float getHealth() {
        return health;
    }

    public float getMaxHealth() {
        return definition.maxHealth;
    }

    public float getEnergy() {
        return energy;
    }

    public boolean isDestroyed() {
        return health <= 0;
    }

    public boolean hasSuspension() {
        return definition.hasSuspension;
    }

    public List<PartUnit<?>> getPartUnits() {
        return parts;
    }

    public Optional<PartUnit<?>> getPartUnit(String id) {
        return parts.stream().filter(part -> part.id.equals(id)).findFirst();
    }

    public List<VehicleCubeOBB> getVehicleCubeOBBs() {
        return cubes;
    }

    public PartUnit<?> getOwnOperatorUnit(Player player) {
        for (Seat seat : seats) {
            if (player != null && seat.passengerId != null && seat.passengerId == player.getId()) {
                return getPartUnit(seat.partId).orElse(null);
            }
        }
        return null;
    }

    public Vec3 position(float partialTicks) {
        return new Vec3(Mth.lerp(partialTicks, xo, getX()), Mth.lerp(partialTicks, yo, getY()), Mth.lerp(partialTicks, zo, getZ()));
    }

    public Quaternionf rotYXZ(float partialTicks) {
        return new Quaternionf().rotateYXZ(
                (float) Math.toRadians(-Mth.rotLerp(partialTicks, yRotO, getYRot())),
                (float) Math.toRadians(Mth.lerp(partialTicks, xRotO, getXRot())),
                (float) Math.toRadians(Mth.lerp(partialTicks, zRotO, zRot)));
    }

    public Vec3 modelToWorld(Vec3 model, float partialTicks) {
        return position(partialTicks).add(centerOffset)
                .add(new Vec3(rotYXZ(partialTicks).transform(model.subtract(centerOffset).toVector3f())));
    }

    public Vec3 relativeRotDirection(Vec3 direction, boolean inverse) {
        Quaternionf rotation = rotYXZ(1);
        if (inverse) rotation.conjugate();
        return new Vec3(rotation.transform(direction.toVector3f()));
    }

    @Override
    public void tick() {
        super.tick();
        zRotO = zRot;
        for (VehicleCubeGroup group : groups.values()) group.offsetO = group.offset;
        if (hurtTick > 0) {
            if (--hurtTick == 0) healthO = health;
        } else if (health != healthO) {
            hurtTick = HURT_TICKS;
        }
        if (!level().isClientSide()) {
            for (Seat seat : seats) {
                Entity passenger = seat.passengerId == null ? null : level().getEntity(seat.passengerId);
                if (passenger == null || passenger.getVehicle() != this) seat.passengerId = null;
            }
            physicsEngine.tick();
        }
        for (PartUnit<?> part : parts) part.tick();
        syncData.tick();
    }

    @Override
    public InteractionResult interact(Player player, InteractionHand hand) {
        Vec3 eye = player.getEyePosition();
        PartUnit<?> part = VectorUtil.hitPartUnit(this, eye, eye.add(player.getLookAngle().scale(REACH)));
        if (part != null && !part.onInteract(player, hand)) return InteractionResult.sidedSuccess(level().isClientSide());
        if (player.getVehicle() == this) return InteractionResult.PASS;
        for (Seat seat : seats) {
            if (seat.passengerId == null) {
                if (!level().isClientSide() && player.startRiding(this)) seat.passengerId = player.getId();
                return InteractionResult.sidedSuccess(level().isClientSide());
            }
        }
        return InteractionResult.PASS;
    }

    @Override
    protected boolean canAddPassenger(Entity passenger) {
        return getPassengers().size() < seats.size();
    }

    @Override
    public boolean isPickable() {
        return !isRemoved();
    }

    @Override
    public void remove(RemovalReason reason) {
        super.remove(reason);
        for (PartUnit<?> part : parts) part.onRemoved();
    }

    @Override
    protected Component getTypeName() {
        return definition.name != null ? Component.translatable(definition.name) : super.getTypeName();
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        if (vehicleId == null) return;
        tag.putString("Vehicle", vehicleId.toString());
        tag.putFloat("Health", health);
        tag.putFloat("Energy", energy);
        tag.putFloat("ZRot", zRot);
        tag.put("Inventory", ContainerHelper.saveAllItems(new CompoundTag(), inventory, registryAccess()));
        CompoundTag partsTag = new CompoundTag();
        for (PartUnit<?> part : parts) partsTag.put(part.id, part.serializeNBT(registryAccess()));
        tag.put("Parts", partsTag);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        if (!tag.contains("Vehicle")) return;
        setVehicleId(ResourceLocation.parse(tag.getString("Vehicle")));
        if (tag.contains("Health")) health = healthO = tag.getFloat("Health");
        if (tag.contains("Energy")) energy = tag.getFloat("Energy");
        zRot = zRotO = tag.getFloat("ZRot");
        ContainerHelper.loadAllItems(tag.getCompound("Inventory"), inventory, registryAccess());
        CompoundTag partsTag = tag.getCompound("Parts");
        for (PartUnit<?> part : parts) {
            if (partsTag.contains(part.id)) part.deserializeNBT(registryAccess(), partsTag.getCompound(part.id));
        }
    }

    @Override
    public void writeSpawnData(RegistryFriendlyByteBuf buffer) {
        buffer.writeUtf(vehicleId == null ? "" : vehicleId.toString());
        syncData.writeAll(buffer);
        for (PartUnit<?> part : parts) part.syncData.writeAll(buffer);
    }

    @Override
    public void readSpawnData(RegistryFriendlyByteBuf buffer) {
        String id = buffer.readUtf();
        if (id.isEmpty()) return;
        setVehicleId(ResourceLocation.parse(id));
        syncData.apply(buffer);
        for (PartUnit<?> part : parts) part.syncData.apply(buffer);
        healthO = health;
    }

    @Override
    public int getContainerSize() {
        return inventory.size();
    }

    @Override
    public boolean isEmpty() {
        return inventory.stream().allMatch(ItemStack::isEmpty);
    }

    @Override
    public ItemStack getItem(int slot) {
        return inventory.get(slot);
    }

    @Override
    public ItemStack removeItem(int slot, int amount) {
        return ContainerHelper.removeItem(inventory, slot, amount);
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        return ContainerHelper.takeItem(inventory, slot);
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        inventory.set(slot, stack);
    }

    @Override
    public void setChanged() {
    }

    @Override
    public boolean stillValid(Player player) {
        return !isRemoved() && player.distanceToSqr(this) < 64;
    }

    @Override
    public void clearContent() {
        inventory.clear();
    }
}
