/* Stand-in for Minecraft's Entity (not the real host). */
package net.minecraft.world.entity;

import java.util.*;
import net.minecraft.core.*;
import net.minecraft.nbt.*;
import net.minecraft.network.chat.*;
import net.minecraft.network.syncher.*;
import net.minecraft.util.*;
import net.minecraft.world.*;
import net.minecraft.world.entity.item.*;
import net.minecraft.world.entity.player.*;
import net.minecraft.world.item.*;
import net.minecraft.world.level.*;
import net.minecraft.world.level.material.*;
import net.minecraft.world.phys.*;
import net.minecraft.world.scores.*;

/**
 * Keeps position, rotation, motion, fire ticks and riding in plain fields, with no collision,
 * damage or synced data, unlike the game's Entity.
 */
public abstract class Entity {
    private static int counter;
    private final EntityType<?> type;
    private final Level level;
    protected final RandomSource random = RandomSource.create();
    private int id = ++counter;
    private UUID uuid = UUID.randomUUID();
    private Vec3 position = Vec3.ZERO, deltaMovement = Vec3.ZERO;
    private AABB bb;
    private float yRot, xRot;
    public double xo, yo, zo;
    public float yRotO, xRotO;
    public int tickCount;
    public boolean hurtMarked;
    private boolean onGround, wasTouchingWater, shiftKeyDown;
    private int remainingFireTicks;
    private RemovalReason removalReason;
    private Entity vehicle;
    private final List<Entity> passengers = new ArrayList<>();
    private Team team;
    private final CompoundTag persistentData = new CompoundTag();

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        defineSynchedData(new SynchedEntityData.Builder());
        setPos(0, 0, 0);
    }

    protected void defineSynchedData(SynchedEntityData.Builder builder) { }
    protected void readAdditionalSaveData(CompoundTag tag) { }
    protected void addAdditionalSaveData(CompoundTag tag) { }

    /**
     * Only the UUID and subclass data are written and read back, while the game also saves
     * position, motion, rotation, fire and other state.
     */
    public CompoundTag saveWithoutId(CompoundTag tag) {
        tag.putUUID("UUID", uuid);
        addAdditionalSaveData(tag);
        return tag;
    }

    public void load(CompoundTag tag) {
        if (tag.hasUUID("UUID")) uuid = tag.getUUID("UUID");
        readAdditionalSaveData(tag);
    }

    public EntityType<?> getType() { return type; }
    public Level level() { return level; }
    public RegistryAccess registryAccess() { return level.registryAccess(); }
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public UUID getUUID() { return uuid; }
    public void setUUID(UUID uuid) { this.uuid = uuid; }
    public void tick() { baseTick(); }

    public void baseTick() {
        setOldPosAndRot();
        if (isPassenger() && vehicle.isRemoved()) stopRiding();
        BlockPos pos = blockPosition();
        FluidState fluid = level.getFluidState(pos);
        // Water is checked only in the block at the feet, not over the whole bounding box as in
        // the game.
        wasTouchingWater = fluid.is(Fluids.WATER) && pos.getY() + fluid.getHeight(level, pos) > getY();
        if (wasTouchingWater) clearFire();
        // Burning never deals damage here, unlike the game's baseTick.
        if (remainingFireTicks > 0) remainingFireTicks = fireImmune() ? Math.max(0, remainingFireTicks - 4) : remainingFireTicks - 1;
    }

    public void setOldPosAndRot() {
        xo = getX();
        yo = getY();
        zo = getZ();
        yRotO = yRot;
        xRotO = xRot;
    }

    public boolean isInWater() { return wasTouchingWater; }
    public double getX() { return position.x; }
    public double getY() { return position.y; }
    public double getZ() { return position.z; }
    public Vec3 position() { return position; }
    public BlockPos blockPosition() { return BlockPos.containing(position); }
    public Vec3 getEyePosition() { return position.add(0, type.getDimensions().eyeHeight(), 0); }
    public Vec3 getEyePosition(float pt) { return new Vec3(xo, yo, zo).lerp(position, pt).add(0, type.getDimensions().eyeHeight(), 0); }
    public Vec3 getLookAngle() { return Vec3.directionFromRotation(xRot, yRot); }
    public double distanceToSqr(Entity other) { return position.distanceToSqr(other.position); }

    public void setPos(double x, double y, double z) {
        position = new Vec3(x, y, z);
        bb = makeBoundingBox();
    }

    protected AABB makeBoundingBox() { return type.getDimensions().makeBoundingBox(position); }

    public void setPos(Vec3 pos) { setPos(pos.x, pos.y, pos.z); }
    public AABB getBoundingBox() { return bb; }

    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        setYRot(yRot);
        setXRot(xRot);
        setPos(x, y, z);
        setOldPosAndRot();
    }

    /**
     * Moves by the full vector with no collision, unlike the game, which clips movement against
     * blocks and entities.
     */
    public void move(MoverType type, Vec3 movement) { setPos(position.add(movement)); }
    public Vec3 getDeltaMovement() { return deltaMovement; }
    public void setDeltaMovement(Vec3 v) { deltaMovement = v; }
    public void setDeltaMovement(double x, double y, double z) { deltaMovement = new Vec3(x, y, z); }
    public float getYRot() { return yRot; }
    public float getXRot() { return xRot; }
    public void setYRot(float yRot) { if (Float.isFinite(yRot)) this.yRot = yRot; }
    public void setXRot(float xRot) { if (Float.isFinite(xRot)) this.xRot = xRot; }
    protected void setRot(float yRot, float xRot) { setYRot(yRot % 360.0F); setXRot(xRot % 360.0F); }
    public boolean onGround() { return onGround; }
    public void setOnGround(boolean onGround) { this.onGround = onGround; }
    public boolean isShiftKeyDown() { return shiftKeyDown; }
    public void setShiftKeyDown(boolean down) { shiftKeyDown = down; }
    public int getRemainingFireTicks() { return remainingFireTicks; }
    public void igniteForSeconds(float seconds) { remainingFireTicks = Math.max(remainingFireTicks, (int) Math.floor(seconds * 20.0F)); }
    public void clearFire() { remainingFireTicks = Math.min(0, remainingFireTicks); }
    public boolean fireImmune() { return type.fireImmune(); }
    /**
     * Reads only local fire ticks, while the game's client side also checks the synced on-fire
     * flag, so client copies never show burning here.
     */
    public boolean isOnFire() { return !fireImmune() && remainingFireTicks > 0; }
    public void discard() { remove(RemovalReason.DISCARDED); }
    public void remove(RemovalReason reason) { setRemoved(reason); }

    public void setRemoved(RemovalReason reason) {
        if (removalReason == null) removalReason = reason;
        if (reason.shouldDestroy()) stopRiding();
        new ArrayList<>(passengers).forEach(Entity::stopRiding);
        level.entityRemoved(this);
    }

    public boolean isRemoved() { return removalReason != null; }
    public RemovalReason getRemovalReason() { return removalReason; }
    public boolean isAlive() { return !isRemoved(); }
    public boolean isSpectator() { return false; }

    public enum RemovalReason {
        DISCARDED, UNLOADED_TO_CHUNK;

        public boolean shouldDestroy() { return this == DISCARDED; }
    }

    public boolean startRiding(Entity vehicle) { return startRiding(vehicle, false); }

    public boolean startRiding(Entity vehicle, boolean force) {
        for (Entity e = vehicle; e != null; e = e.vehicle) if (e == this) return false;
        if (vehicle == this.vehicle || !force && !vehicle.canAddPassenger(this)) return false;
        stopRiding();
        this.vehicle = vehicle;
        vehicle.addPassenger(this);
        return true;
    }

    public void stopRiding() {
        Entity old = vehicle;
        vehicle = null;
        if (old != null) old.removePassenger(this);
    }

    protected boolean canAddPassenger(Entity passenger) { return passengers.isEmpty(); }
    protected void addPassenger(Entity passenger) { passengers.add(passenger); }
    protected void removePassenger(Entity passenger) { passengers.remove(passenger); }
    public List<Entity> getPassengers() { return Collections.unmodifiableList(passengers); }
    public boolean hasPassenger(Entity e) { return passengers.contains(e); }
    public boolean isPassenger() { return vehicle != null; }
    public Entity getVehicle() { return vehicle; }
    public Entity getRootVehicle() { return vehicle == null ? this : vehicle.getRootVehicle(); }

    public void rideTick() {
        setDeltaMovement(Vec3.ZERO);
        tick();
        if (isPassenger()) vehicle.positionRider(this);
    }

    /**
     * Seats the rider at the vehicle's full height, while the game uses per-type attachment
     * points.
     */
    public void positionRider(Entity passenger) { if (hasPassenger(passenger)) passenger.setPos(getX(), getY() + type.getDimensions().height(), getZ()); }
    public InteractionResult interact(Player player, InteractionHand hand) { return InteractionResult.PASS; }
    public boolean isPickable() { return false; }
    public Team getTeam() { return team; }
    public void setTeam(Team team) { this.team = team; }
    protected Component getTypeName() { return type.getDescription(); }
    public Component getName() { return getTypeName(); }
    public Component getDisplayName() { return getName(); }
    public CompoundTag getPersistentData() { return persistentData; }
    public ItemEntity spawnAtLocation(ItemStack stack) { return spawnAt(stack, getY()); }

    protected ItemEntity spawnAt(ItemStack stack, double y) {
        if (stack.isEmpty() || level.isClientSide()) return null;
        // No pickup delay is set, while the game gives a dropped item its default delay.
        ItemEntity item = new ItemEntity(level, getX(), y, getZ(), stack);
        return level.addFreshEntity(item) ? item : null;
    }
}
