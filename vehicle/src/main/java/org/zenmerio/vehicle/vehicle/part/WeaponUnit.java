/*
 * A turning part that aims and fires its weapons.
 */
package org.zenmerio.vehicle.vehicle.part;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.neoforge.network.PacketDistributor;

import org.joml.Quaternionf;
import org.zenmerio.vehicle.all.AllKeys;
import org.zenmerio.vehicle.api.custom.sync.SyncDataSerializers;
import org.zenmerio.vehicle.custom.part.data.WeaponUnitData;
import org.zenmerio.vehicle.entity.vehicle.AbstractVehicle;
import org.zenmerio.vehicle.network.WeaponFirePayload;
import org.zenmerio.vehicle.util.VectorUtil;
import org.zenmerio.vehicle.vehicle.pojo.AimContext;
import org.zenmerio.vehicle.vehicle.structure.VehicleCubeGroup;
import org.zenmerio.vehicle.vehicle.weapon.AbstractVehicleWeapon;
import org.zenmerio.vehicle.vehicle.weapon.VehicleMultiWeapons;
import org.zenmerio.vehicle.vehicle.weapon.VehicleWeaponAgent;

/**
 * Adds a synced pitch on top of the inherited yaw. It owns four weapon lists built from the part
 * data, cycles the selected weapons, and fires them. It also works out muzzle aim, with sub-units
 * aiming at a parent unit's hit point.
 */
public class WeaponUnit extends RotatableUnit<WeaponUnitData> {
    public final List<AbstractVehicleWeapon<?>> weapons;
    public final List<AbstractVehicleWeapon<?>> secondaryWeapons;
    public final List<AbstractVehicleWeapon<?>> independentWeapons;
    public final List<AbstractVehicleWeapon<?>> fullSalvoWeapons;
    /**
     * A flat depth-first list of every weapon, including the sub-weapons of multi weapons; it is
     * used for sync entries, server ticking and NBT.
     */
    private final List<AbstractVehicleWeapon<?>> allWeapons = new ArrayList<>();
    /**
     * Starts as the yaw group; the pitch is applied to whichever group this points at.
     */
    public VehicleCubeGroup xTurnGroup;
    public final WeaponUnitData.CrosshairStyle crosshairStyle;
    /**
     * Set only on the client: this tick's and the last tick's crosshair hit point, kept for
     * interpolation.
     */
    public Vec3 weaponHitPos;
    public Vec3 weaponHitPosO;
    /**
     * Only ever increased by countFire; nothing here resets it.
     */
    public int fireCount;
    protected float xRot;
    private int currentWeaponIndex;
    private int currentSecondaryWeaponIndex;
    /**
     * Counts client ticks during which the seeker has been on; it drops to 0 as soon as the seeker
     * is off.
     */
    private int lockCoolingTick;

    public WeaponUnit(int index, AbstractVehicle vehicle, WeaponUnitData data) {
        super(index, vehicle, data);
        var pojo = data.getPojo();
        // The lists must be built before the sync loop below, because building them is what fills
        // allWeapons.
        weapons = build(pojo.weapons, "weapons");
        secondaryWeapons = build(pojo.secondaryWeapons, "secondary_weapons");
        independentWeapons = build(pojo.independentWeapons, "independent_weapons");
        fullSalvoWeapons = build(pojo.fullSalvoWeapons, "full_salvo_weapons");
        xTurnGroup = structureGroup;
        crosshairStyle = pojo.crosshairStyle;
        syncData.define(SyncDataSerializers.FLOAT, v -> xRot = v, () -> xRot, 0f);
        syncData.define(SyncDataSerializers.INT, v -> currentWeaponIndex = v, () -> currentWeaponIndex, 0);
        syncData.define(SyncDataSerializers.INT, v -> currentSecondaryWeaponIndex = v, () -> currentSecondaryWeaponIndex, 0);
        // Sync entries follow allWeapons order: primary, secondary, independent, then full salvo,
        // each depth-first through multi weapons.
        for (var weapon : allWeapons) {
            if (weapon instanceof VehicleMultiWeapons multi) {
                // A multi weapon syncs only its selection; its sub-weapons are in allWeapons
                // themselves and get their own ammo and reload entries.
                syncData.define(SyncDataSerializers.INT, v -> multi.selectedIndex = v, () -> multi.selectedIndex, 0);
            } else {
                // The default is the weapon's starting ammo, which the weapon constructor sets to
                // its capacity.
                syncData.define(SyncDataSerializers.INT, v -> weapon.remainAmmo = v, () -> weapon.remainAmmo, weapon.remainAmmo);
                syncData.define(SyncDataSerializers.INT, v -> weapon.reloadTick = v, () -> weapon.reloadTick, 0);
            }
        }
    }

    /**
     * The index passed on is the position in the id list, so skipped ids leave gaps: with ids [a,
     * unknown, c] the list holds two weapons, with ids 0 and 2 and keys "weapons.0" and
     * "weapons.2".
     */
    private List<AbstractVehicleWeapon<?>> build(List<ResourceLocation> ids, String key) {
        List<AbstractVehicleWeapon<?>> list = new ArrayList<>();
        for (int i = 0; i < ids.size(); i++) {
            var weapon = AbstractVehicleWeapon.create(vehicle, this, i, ids.get(i), key + "." + i);
            if (weapon != null) {
                list.add(weapon);
                collect(weapon);
            }
        }
        return list;
    }

    /**
     * Recurses, so nested multi weapons are flattened too, each parent before its children.
     */
    private void collect(AbstractVehicleWeapon<?> weapon) {
        allWeapons.add(weapon);
        if (weapon instanceof VehicleMultiWeapons multi) multi.getSubWeapons().forEach(this::collect);
    }

    @Override
    public void tick() {
        var operator = getOperator();
        if (operator != null && !(vehicle.level().isClientSide() && AllKeys.FREE_CAMERA.isDown())) {
            // The pitch is taken from the same vehicle-relative look conversion as the yaw, under
            // the same free-camera rule.
            xRot = VectorUtil.vecToRot(vehicle.relativeRotDirection(operator.getLookAngle(), true)).x;
        }
        // super.tick must run before the pitch step, because it rebuilds the yaw group's rotation
        // from its base and would otherwise wipe out the pitch.
        super.tick();
        // When the pitch group is the yaw group, the pitch is added to the freshly rebuilt yaw
        // rotation; otherwise it starts from that group's base rotation each tick.
        if (xTurnGroup != null) xTurnGroup.rotation = (xTurnGroup == structureGroup ? xTurnGroup.rotation : new Quaternionf(xTurnGroup.baseRotation))
                .rotateX((float) Math.toRadians(xRot));
        if (vehicle.level().isClientSide()) {
            weaponHitPosO = weaponHitPos;
            weaponHitPos = hitPosition(1);
            // On the first client tick there is no previous point, so both ends are set equal and
            // interpolation has something to use.
            if (weaponHitPosO == null) weaponHitPosO = weaponHitPos;
            lockCoolingTick = isSeekerOn() ? lockCoolingTick + 1 : 0;
        } else {
            // Only the server ticks weapons, so reload countdowns run there and reach clients
            // through the sync entries defined in the constructor.
            allWeapons.forEach(AbstractVehicleWeapon::tick);
        }
    }

    public Optional<AbstractVehicleWeapon<?>> getCurrentWeapon() { return pick(weapons, currentWeaponIndex); }

    public Optional<AbstractVehicleWeapon<?>> getCurrentSecondaryWeapon() { return pick(secondaryWeapons, currentSecondaryWeaponIndex); }

    /**
     * An out-of-range index, such as one loaded from NBT after the list shrank, gives an empty
     * result instead of throwing; the weapon returned is the one the proxy resolves to.
     */
    private Optional<AbstractVehicleWeapon<?>> pick(List<AbstractVehicleWeapon<?>> list, int index) {
        return index >= 0 && index < list.size() ? Optional.of(proxyWeapon(list.get(index))) : Optional.empty();
    }

    public int getCurrentWeaponIndex() { return currentWeaponIndex; }
    public int getCurrentSecondaryWeaponIndex() { return currentSecondaryWeaponIndex; }

    /**
     * Follows agent targets for at most 8 hops, stopping at the first weapon that is not an agent
     * or has no target, so a loop of agents still ends.
     */
    public AbstractVehicleWeapon<?> proxyWeapon(AbstractVehicleWeapon<?> weapon) {
        for (int depth = 0; depth < 8 && weapon instanceof VehicleWeaponAgent agent && agent.getTarget() != null; depth++) weapon = agent.getTarget();
        return weapon;
    }

    /**
     * Kind 0 cycles the primary weapons, kind 1 the secondary ones, and kind 2 the sub-weapons of
     * the current multi weapon. floorMod wraps in both directions: with 3 weapons, index 0 and
     * step -1 give 2. An empty list leaves everything unchanged.
     */
    public void switchWeapon(int kind, int step) {
        if (kind == 0 && !weapons.isEmpty()) {
            currentWeaponIndex = Math.floorMod(currentWeaponIndex + step, weapons.size());
        } else if (kind == 1 && !secondaryWeapons.isEmpty()) {
            currentSecondaryWeaponIndex = Math.floorMod(currentSecondaryWeaponIndex + step, secondaryWeapons.size());
        } else if (kind == 2 && getCurrentWeapon().orElse(null) instanceof VehicleMultiWeapons multi && !multi.getSubWeapons().isEmpty()) {
            multi.select(step);
        }
    }

    /**
     * Each weapon fires with the aim contexts of its own weapon unit, which may be another unit
     * when an agent proxied it. Clients tracking the vehicle get a single packet if any weapon
     * fired.
     */
    public void fire(Player player) {
        if (isDestroyed()) return;
        boolean fired = false;
        for (var weapon : firingWeapons()) fired |= weapon.shoot(weapon.getWeaponUnit().getAimContexts(), player);
        if (fired) PacketDistributor.sendToPlayersTrackingEntity(vehicle, new WeaponFirePayload(vehicle.getId(), id));
    }

    @OnlyIn(Dist.CLIENT)
    public void onClientFire() { firingWeapons().forEach(AbstractVehicleWeapon::onClientFire); }

    /**
     * Holds the current primary weapon and, in full-salvo mode, every full-salvo weapon as
     * resolved through its proxy.
     */
    private List<AbstractVehicleWeapon<?>> firingWeapons() {
        List<AbstractVehicleWeapon<?>> firing = new ArrayList<>();
        getCurrentWeapon().ifPresent(firing::add);
        if (getFiringMode() == WeaponUnitData.FiringMode.FULL_SALVO) fullSalvoWeapons.forEach(weapon -> firing.add(proxyWeapon(weapon)));
        return firing;
    }

    public void countFire(int count) { fireCount += count; }
    public List<AimContext> getAimContexts() { return aimContexts(1); }

    /**
     * Gives one context per muzzle, using the pivot when no muzzles are configured, so the list is
     * never empty. With a parent unit every muzzle points at the parent's aim point; without one
     * it points straight along the part's local +z.
     */
    private List<AimContext> aimContexts(float partialTicks) {
        var muzzles = data.getPojo().muzzles.isEmpty() ? List.of(getPivotOffset()) : data.getPojo().muzzles;
        var parent = getParentUnit();
        List<AimContext> contexts = new ArrayList<>();
        for (var muzzle : muzzles) {
            var from = worldPosition(muzzle, partialTicks);
            var target = parent != null ? parent.aimAtPosition(partialTicks) : worldPosition(muzzle.add(0, 0, 1), partialTicks);
            contexts.add(new AimContext(from, VectorUtil.vecToRot(target.subtract(from))));
        }
        return contexts;
    }

    /**
     * Casts 128 blocks along the first muzzle's aim against block colliders, ignoring fluids and
     * this vehicle; if nothing is hit it returns the ray's end.
     */
    private Vec3 hitPosition(float partialTicks) {
        var aim = aimContexts(partialTicks).get(0);
        var end = aim.from.add(VectorUtil.rotToVec(aim.direction.x, aim.direction.y).scale(128));
        return vehicle.level().clip(new ClipContext(aim.from, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, vehicle)).getLocation();
    }

    /**
     * On the client this interpolates the tracked hit point; on the server those fields stay null,
     * so it casts a fresh ray.
     */
    public Vec3 aimAtPosition(float partialTicks) {
        return weaponHitPos != null && weaponHitPosO != null ? weaponHitPosO.lerp(weaponHitPos, partialTicks) : hitPosition(partialTicks);
    }

    public WeaponUnitData.FiringMode getFiringMode() { return data.getPojo().firingMode; }
    public WeaponUnitData.FireControlSensorType getFireControlSensorType() { return data.getPojo().fireControlSensorType; }
    public boolean isParentWeaponUnitAim() { return data.getPojo().parent != null; }

    /**
     * Gives null when the configured parent is missing, is not a weapon unit, or is this unit
     * itself.
     */
    private WeaponUnit getParentUnit() {
        return vehicle.getPartUnit(data.getPojo().parent).orElse(null) instanceof WeaponUnit parent && parent != this ? parent : null;
    }

    /**
     * Scans every part for weapon units whose configured parent is this unit's id.
     */
    public List<WeaponUnit> getSubWeaponUnits() {
        List<WeaponUnit> units = new ArrayList<>();
        for (var part : vehicle.getPartUnits()) if (part instanceof WeaponUnit unit && id.equals(unit.data.getPojo().parent)) units.add(unit);
        return units;
    }

    /**
     * The seeker counts as on only for IR or RF sensors, and only while a primary weapon is
     * selected.
     */
    public boolean isSeekerOn() {
        var type = getFireControlSensorType();
        return (type == WeaponUnitData.FireControlSensorType.IR || type == WeaponUnitData.FireControlSensorType.RF) && getCurrentWeapon().isPresent();
    }

    public int getLockCoolingTick() { return lockCoolingTick; }
    public float getSeekerFov() { return data.getPojo().seekerFov; }

    /**
     * Borrows the lock of the main radar; sensor types NONE and CCIP never report one.
     */
    public Entity getLockedEntity() {
        var type = getFireControlSensorType();
        var radar = getMainRadarUnit();
        return radar == null || type == WeaponUnitData.FireControlSensorType.NONE || type == WeaponUnitData.FireControlSensorType.CCIP
                ? null : radar.getLockedEntity();
    }

    /**
     * Takes the first radar, in part order, that is neither destroyed nor detached.
     */
    public RadarUnit getMainRadarUnit() {
        for (var part : vehicle.getPartUnits()) if (part instanceof RadarUnit radar && !radar.isDestroyed() && !radar.isDetached()) return radar;
        return null;
    }

    public Collection<RadarUnit.DetectedObject> getRadarDetectedEntities() {
        var radar = getMainRadarUnit();
        // Gives a live view of the radar's map, which the radar rebuilds on each of its ticks.
        return radar == null ? List.of() : radar.getDetectedEntities().values();
    }

    @Override
    public CompoundTag serializeNBT(HolderLookup.Provider provider) {
        var tag = super.serializeNBT(provider);
        tag.putFloat("XRot", xRot);
        tag.putInt("Weapon", currentWeaponIndex);
        tag.putInt("SecondaryWeapon", currentSecondaryWeaponIndex);
        for (var weapon : allWeapons) {
            var weaponTag = new CompoundTag();
            weaponTag.putInt("Ammo", weapon.remainAmmo);
            weaponTag.putInt("Reload", weapon.reloadTick);
            if (weapon instanceof VehicleMultiWeapons multi) weaponTag.putInt("Selected", multi.selectedIndex);
            // Each weapon, sub-weapons included, is stored under its own key such as "weapons.0".
            tag.put(weapon.nbt, weaponTag);
        }
        return tag;
    }

    @Override
    public void deserializeNBT(HolderLookup.Provider provider, CompoundTag tag) {
        super.deserializeNBT(provider, tag);
        xRot = tag.getFloat("XRot");
        currentWeaponIndex = tag.getInt("Weapon");
        currentSecondaryWeaponIndex = tag.getInt("SecondaryWeapon");
        for (var weapon : allWeapons) {
            // Weapons with no saved entry keep their constructor values, which is full capacity
            // and no reload.
            if (!tag.contains(weapon.nbt)) continue;
            var weaponTag = tag.getCompound(weapon.nbt);
            weapon.remainAmmo = weaponTag.getInt("Ammo");
            weapon.reloadTick = weaponTag.getInt("Reload");
            if (weapon instanceof VehicleMultiWeapons multi) multi.selectedIndex = weaponTag.getInt("Selected");
        }
    }
}
