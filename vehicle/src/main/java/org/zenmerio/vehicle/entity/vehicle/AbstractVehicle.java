/*
 * A vehicle entity built from the vehicle definition its id names.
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
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.entity.IEntityWithComplexSpawn;

import org.joml.Quaternionf;
import org.zenmerio.vehicle.YwzjVehicle;
import org.zenmerio.vehicle.api.custom.sync.SyncData;
import org.zenmerio.vehicle.api.custom.sync.SyncDataSerializers;
import org.zenmerio.vehicle.api.entity.OBBEntity;
import org.zenmerio.vehicle.custom.VehicleDataManager;
import org.zenmerio.vehicle.custom.vehicle.VehicleDefinition;
import org.zenmerio.vehicle.util.VectorUtil;
import org.zenmerio.vehicle.vehicle.EnergyInfo;
import org.zenmerio.vehicle.vehicle.Seat;
import org.zenmerio.vehicle.vehicle.part.PartUnit;
import org.zenmerio.vehicle.vehicle.physics.VehiclePhysicsEngine;
import org.zenmerio.vehicle.vehicle.structure.VehicleCubeGroup;
import org.zenmerio.vehicle.vehicle.structure.VehicleCubeOBB;

/**
 * An entity whose shape, parts, seats, health, energy and inventory all come from the definition
 * loaded by setVehicleId. It also serves as its own item container and carries its id and synced
 * values in the spawn packet.
 */
public abstract class AbstractVehicle extends Entity implements OBBEntity, Container, IEntityWithComplexSpawn {
    /**
     * Ticked only on the server, from tick().
     */
    public final VehiclePhysicsEngine physicsEngine = new VehiclePhysicsEngine(this);
    /**
     * One seat per seat part, in part order; each seat's passenger id is a synced entry.
     */
    public final List<Seat> seats = new ArrayList<>();
    public EnergyInfo energyInfo = new EnergyInfo(0);
    public Vec3 centerOffset = Vec3.ZERO;
    /**
     * Roll in degrees, synced through syncData; zRotO holds the previous tick's value for
     * interpolation.
     */
    public float zRot;
    public float zRotO;
    /**
     * The health shown before the last hit; it catches up when hurtTick runs out.
     */
    public float healthO;
    public int hurtTick;

    /**
     * Null until setVehicleId is called; while null nothing is saved and the spawn packet carries
     * an empty id.
     */
    private ResourceLocation vehicleId;
    /**
     * An empty definition, so the getters work before any id is set.
     */
    private VehicleDefinition definition = new VehicleDefinition();
    private final Map<String, VehicleCubeGroup> groups = new HashMap<>();
    private List<VehicleCubeOBB> cubes = List.of();
    private final List<PartUnit<?>> parts = new ArrayList<>();
    private NonNullList<ItemStack> inventory = NonNullList.withSize(0, ItemStack.EMPTY);
    /**
     * A placeholder that setVehicleId replaces, so a SyncData fetched before then is not the one
     * ticked afterwards.
     */
    private SyncData syncData = new SyncData(this, "");
    private float health;
    private float energy;

    protected AbstractVehicle(EntityType<? extends AbstractVehicle> type, Level level) { super(type, level); }

    /**
     * Rebuilds the whole vehicle: health and energy refill to capacity, the inventory is emptied
     * to its new size, and groups, cubes, parts, seats and synced entries are recreated. An
     * unknown id logs a warning and yields an empty vehicle.
     */
    public void setVehicleId(ResourceLocation id) {
        vehicleId = id;
        var loaded = VehicleDataManager.INSTANCE.getVehicle(id);
        if (loaded == null) YwzjVehicle.LOGGER.warn("Unknown vehicle {}", id);
        definition = loaded == null ? new VehicleDefinition() : loaded;
        physicsEngine.physicsInfo.mass = definition.mass;
        energyInfo = new EnergyInfo(definition.energyCapacity);
        centerOffset = definition.centerOffset;
        health = healthO = definition.maxHealth;
        energy = definition.energyCapacity;
        inventory = NonNullList.withSize(definition.inventorySize, ItemStack.EMPTY);
        groups.clear();
        // Groups are built in list order, and each parent is looked up in the map as filled so
        // far, so a parent must come before its children; rotations are converted from degrees.
        for (var group : definition.groups) {
            var r = group.rotation;
            groups.put(group.name, new VehicleCubeGroup(groups.get(group.parent), group.offset,
                    new Quaternionf().rotationXYZ((float) Math.toRadians(r.x), (float) Math.toRadians(r.y), (float) Math.toRadians(r.z))));
        }
        // Comes after the groups because createCubes looks up each cube's group among them.
        cubes = createCubes(definition.cubes, null);
        parts.clear();
        seats.clear();
        for (var pojo : definition.parts) {
            // The running index passed in is the part's position in parts.
            var part = PartUnit.create(parts.size(), this, pojo);
            parts.add(part);
            if (part.isSeat()) seats.add(new Seat(part.id));
        }
        // Entry order fixes the wire indices: 0 health, 1 energy, 2 roll, then one per seat.
        // Server and client both run this method for the same id, which keeps the indices aligned.
        syncData = new SyncData(this, "");
        // Health and energy take their just-set full values as the already-sent baseline, so they
        // are sent only once they change.
        syncData.define(SyncDataSerializers.FLOAT, v -> health = v, () -> health, health);
        syncData.define(SyncDataSerializers.FLOAT, v -> energy = v, () -> energy, energy);
        syncData.define(SyncDataSerializers.FLOAT, v -> zRot = v, () -> zRot, 0f);
        for (var seat : seats) {
            // No passenger is sent as -1 and turned back into null on receipt.
            syncData.define(SyncDataSerializers.INT, v -> seat.passengerId = v < 0 ? null : v, () -> seat.passengerId == null ? -1 : seat.passengerId, -1);
        }
    }

    /**
     * A cube without a group takes defaultGroup; a name not found in groups gives a null group.
     */
    public List<VehicleCubeOBB> createCubes(List<VehicleDefinition.Cube> list, String defaultGroup) {
        return list.stream().map(cube -> new VehicleCubeOBB(getCubeGroup(cube.group != null ? cube.group : defaultGroup),
                cube.from.x, cube.from.y, cube.from.z, cube.size.x, cube.size.y, cube.size.z)).toList();
    }

    public VehicleCubeGroup getCubeGroup(String name) { return groups.get(name); }
    public SyncData getSyncData() { return syncData; }
    public float getHealth() { return health; }
    public float getMaxHealth() { return definition.maxHealth; }
    public float getEnergy() { return energy; }
    public boolean isDestroyed() { return health <= 0; }
    public boolean hasSuspension() { return definition.hasSuspension; }
    public List<PartUnit<?>> getPartUnits() { return parts; }
    /**
     * Returns the first part with a matching id, found by a linear search.
     */
    public Optional<PartUnit<?>> getPartUnit(String id) { return parts.stream().filter(part -> part.id.equals(id)).findFirst(); }
    public List<VehicleCubeOBB> getVehicleCubeOBBs() { return cubes; }

    /**
     * Returns the part of the seat the player occupies, or null when the player is null or holds
     * no seat.
     */
    public PartUnit<?> getOwnOperatorUnit(Player player) {
        for (var seat : seats) {
            if (player != null && seat.passengerId != null && seat.passengerId == player.getId()) return getPartUnit(seat.partId).orElse(null);
        }
        return null;
    }

    /**
     * A linear blend of last tick's and this tick's position; partialTicks 0 gives the old
     * position and 1 the current one.
     */
    public Vec3 position(float partialTicks) {
        return new Vec3(Mth.lerp(partialTicks, xo, getX()), Mth.lerp(partialTicks, yo, getY()), Mth.lerp(partialTicks, zo, getZ()));
    }

    /**
     * Yaw is negated and blended with rotLerp so it takes the short way across ±180: going from
     * 170 to -170 at 0.5 gives 180, not 0. Pitch and roll blend linearly.
     */
    public Quaternionf rotYXZ(float partialTicks) {
        return new Quaternionf().rotateYXZ((float) Math.toRadians(-Mth.rotLerp(partialTicks, yRotO, getYRot())),
                (float) Math.toRadians(Mth.lerp(partialTicks, xRotO, getXRot())),
                (float) Math.toRadians(Mth.lerp(partialTicks, zRotO, zRot)));
    }

    /**
     * Rotates the model point about centerOffset, then moves it to the interpolated position; with
     * no rotation, centerOffset (0, 1, 0) and model point (1, 1, 0) give the position plus (1, 1,
     * 0).
     */
    public Vec3 modelToWorld(Vec3 model, float partialTicks) {
        return position(partialTicks).add(centerOffset).add(new Vec3(rotYXZ(partialTicks).transform(model.subtract(centerOffset).toVector3f())));
    }

    /**
     * Uses the current rotation; inverse applies the conjugate, which for this unit quaternion is
     * its inverse and maps world directions into vehicle axes.
     */
    public Vec3 relativeRotDirection(Vec3 direction, boolean inverse) {
        var rotation = rotYXZ(1);
        if (inverse) rotation.conjugate();
        return new Vec3(rotation.transform(direction.toVector3f()));
    }

    @Override
    public void tick() {
        super.tick();
        // Previous values are saved before anything changes this tick, so renderers interpolate
        // from the right start.
        zRotO = zRot;
        for (var group : groups.values()) group.offsetO = group.offset;
        // A health change starts a 20-tick timer, and healthO catches up when it ends. A drop from
        // 100 to 80 sets hurtTick to 20 on the next tick, and 20 ticks later healthO is 80.
        // Changes during the timer do not restart it.
        if (hurtTick > 0) {
            if (--hurtTick == 0) healthO = health;
        } else if (health != healthO) {
            hurtTick = 20;
        }
        if (!level().isClientSide()) {
            // Frees any seat whose entity is gone or no longer rides this vehicle, such as after a
            // dismount.
            for (var seat : seats) {
                var passenger = seat.passengerId == null ? null : level().getEntity(seat.passengerId);
                if (passenger == null || passenger.getVehicle() != this) seat.passengerId = null;
            }
            physicsEngine.tick();
        }
        for (var part : parts) part.tick();
        // Sync runs last, so values changed by physics and parts this tick go out this tick.
        syncData.tick();
    }

    @Override
    public InteractionResult interact(Player player, InteractionHand hand) {
        var eye = player.getEyePosition();
        // Tests the player's look ray, five blocks long, against the parts first.
        var part = VectorUtil.hitPartUnit(this, eye, eye.add(player.getLookAngle().scale(5)));
        // A part whose onInteract returns false ends the interaction here as a success; true falls
        // through to seating.
        if (part != null && !part.onInteract(player, hand)) return InteractionResult.sidedSuccess(level().isClientSide());
        // A player already aboard gets PASS.
        if (player.getVehicle() == this) return InteractionResult.PASS;
        for (var seat : seats) {
            // Takes the first free seat. Only the server mounts the player and records the
            // passenger, and success is returned whether or not startRiding worked. With every
            // seat taken the result is PASS.
            if (seat.passengerId == null) {
                if (!level().isClientSide() && player.startRiding(this)) seat.passengerId = player.getId();
                return InteractionResult.sidedSuccess(level().isClientSide());
            }
        }
        return InteractionResult.PASS;
    }

    // The box the game picks and hits encloses every cube of the vehicle and its parts as placed in the world.
    @Override
    protected AABB makeBoundingBox() {
        // Entity's constructor asks for a bounding box before this class's fields are initialised,
        // so they can still be null here.
        if (cubes == null || parts == null) return super.makeBoundingBox();
        List<VehicleCubeOBB> all = new ArrayList<>(cubes);
        for (var part : parts) all.addAll(part.getPartCubeOBBs());
        AABB box = null;
        for (var cube : all) {
            var transform = VectorUtil.cubeTransform(cube);
            // Each bit of i picks one axis, bit 0 for x, bit 1 for y and bit 2 for z, so i = 5
            // gives the corner (x + width, y, z + depth).
            for (int i = 0; i < 8; i++) {
                var local = new Vec3(cube.x + (i & 1) * cube.width, cube.y + (i >> 1 & 1) * cube.height, cube.z + (i >> 2) * cube.depth);
                // The corner goes through the cube's group transform and then into the world at
                // the current, non-interpolated pose.
                var corner = modelToWorld(transform.offset().add(new Vec3(transform.rotation().transform(local.toVector3f()))), 1);
                box = box == null ? new AABB(corner, corner) : box.minmax(new AABB(corner, corner));
            }
        }
        // With no cubes at all, the default box is kept.
        return box == null ? super.makeBoundingBox() : box;
    }

    /**
     * Only counts riders against seats; interact decides which seat a rider gets.
     */
    @Override
    protected boolean canAddPassenger(Entity passenger) { return getPassengers().size() < seats.size(); }

    @Override
    public boolean isPickable() { return !isRemoved(); }

    @Override
    public void remove(RemovalReason reason) {
        super.remove(reason);
        // Parts are told after the entity itself is marked removed.
        for (var part : parts) part.onRemoved();
    }

    /**
     * The definition name is used as a translation key.
     */
    @Override
    protected Component getTypeName() { return definition.name != null ? Component.translatable(definition.name) : super.getTypeName(); }

    /**
     * Vanilla synched data is left empty; all synced values go through syncData.
     */
    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {}

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        // A vehicle without an id saves nothing beyond the base entity data.
        if (vehicleId == null) return;
        tag.putString("Vehicle", vehicleId.toString());
        tag.putFloat("Health", health);
        tag.putFloat("Energy", energy);
        tag.putFloat("ZRot", zRot);
        tag.put("Inventory", ContainerHelper.saveAllItems(new CompoundTag(), inventory, registryAccess()));
        var partsTag = new CompoundTag();
        // Each part's data is stored under its id.
        for (var part : parts) partsTag.put(part.id, part.serializeNBT(registryAccess()));
        tag.put("Parts", partsTag);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        if (!tag.contains("Vehicle")) return;
        // setVehicleId resets everything, so it runs before the saved values are laid over it; a
        // missing Health or Energy keeps the full value.
        setVehicleId(ResourceLocation.parse(tag.getString("Vehicle")));
        if (tag.contains("Health")) health = healthO = tag.getFloat("Health");
        if (tag.contains("Energy")) energy = tag.getFloat("Energy");
        zRot = zRotO = tag.getFloat("ZRot");
        ContainerHelper.loadAllItems(tag.getCompound("Inventory"), inventory, registryAccess());
        var partsTag = tag.getCompound("Parts");
        // Parts with no saved entry keep their fresh state.
        for (var part : parts) if (partsTag.contains(part.id)) part.deserializeNBT(registryAccess(), partsTag.getCompound(part.id));
    }

    /**
     * Layout is the id string, then every vehicle entry, then every entry of each part in part
     * order; readSpawnData must consume them in that order.
     */
    @Override
    public void writeSpawnData(RegistryFriendlyByteBuf buffer) {
        buffer.writeUtf(vehicleId == null ? "" : vehicleId.toString());
        syncData.write(buffer, true);
        for (var part : parts) part.syncData.write(buffer, true);
    }

    @Override
    public void readSpawnData(RegistryFriendlyByteBuf buffer) {
        String id = buffer.readUtf();
        if (id.isEmpty()) return;
        // Rebuilding from the same id creates the same entries and parts, so the indices the
        // server wrote line up.
        setVehicleId(ResourceLocation.parse(id));
        syncData.apply(buffer);
        for (var part : parts) part.syncData.apply(buffer);
        // Matching healthO to the received health keeps a damaged vehicle from flashing as hurt
        // when it comes into view.
        healthO = health;
    }

    /**
     * Equals the definition's inventory_size, and 0 until an id is set.
     */
    @Override
    public int getContainerSize() { return inventory.size(); }

    @Override
    public boolean isEmpty() { return inventory.stream().allMatch(ItemStack::isEmpty); }

    @Override
    public ItemStack getItem(int slot) { return inventory.get(slot); }

    @Override
    public ItemStack removeItem(int slot, int amount) { return ContainerHelper.removeItem(inventory, slot, amount); }

    @Override
    public ItemStack removeItemNoUpdate(int slot) { return ContainerHelper.takeItem(inventory, slot); }

    @Override
    public void setItem(int slot, ItemStack stack) { inventory.set(slot, stack); }

    /**
     * A no-op: nothing is marked dirty.
     */
    @Override
    public void setChanged() {}

    /**
     * True within 8 blocks, compared as a squared distance (64).
     */
    @Override
    public boolean stillValid(Player player) { return !isRemoved() && player.distanceToSqr(this) < 64; }

    /**
     * NonNullList.clear refills every slot with EMPTY instead of shrinking the list, so the
     * container size stays the same.
     */
    @Override
    public void clearContent() { inventory.clear(); }
}
