/*
 * Tests the vehicle thrower weapon inside an example host that exposes a server, a client and a
 * Minecraft instance. The tests cover firing from the attack key through to the entities,
 * particles and sounds the client sees, and direct shoot calls that check ammo, cooldown,
 * velocity, recoil and spawn data. They also cover a thrower whose entity id is unknown, client
 * muzzle effects, reloading from the vehicle's inventory, and multi-weapons. JUnit makes a new
 * instance for each test by default, so each test gets its own host, a player at (0, 64, 0), a
 * fire helicopter summoned at the player and that helicopter's "turret" weapon unit. thrower
 * builds weapons from JSON laid over fixed defaults, and reload and slots drive inventory
 * reloading through the reloading field.
 */
package org.zenmerio.vehicle.weapon;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonParser;
import io.netty.buffer.Unpooled;
import java.io.*;
import java.util.*;
import java.util.stream.IntStream;
import net.minecraft.client.Minecraft;
import net.minecraft.client.particle.SeenParticles;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.*;
import net.minecraft.world.phys.*;
import org.junit.jupiter.api.Test;
import org.zenmerio.vehicle.custom.VehicleDataManager;
import org.zenmerio.vehicle.custom.part.data.*;
import org.zenmerio.vehicle.custom.weapon.data.*;
import org.zenmerio.vehicle.entity.vehicle.AbstractVehicle;
import org.zenmerio.vehicle.entity.weapon.*;
import org.zenmerio.vehicle.example.ExampleHost;
import org.zenmerio.vehicle.util.VectorUtil;
import org.zenmerio.vehicle.vehicle.part.WeaponUnit;
import org.zenmerio.vehicle.vehicle.pojo.AimContext;
import org.zenmerio.vehicle.vehicle.weapon.*;

class VehicleThrowerTest {
    final ExampleHost.Host host = ExampleHost.boot();
    final Minecraft mc = host.minecraft();
    final Player player = ExampleHost.addPlayer(host, new Vec3(0, 64, 0));
    final AbstractVehicle vehicle = ExampleHost.summon(host, "ywzj_vehicle:rotary_wing_vehicle", "ywzj_vehicle:fire_helicopter", player.position());
    final WeaponUnit unit = (WeaponUnit) vehicle.getPartUnit("turret").orElseThrow();
    /**
     * Weapon that reload drains and refills; it starts as the unit's second weapon, and the
     * multi-weapon test repoints it at a sub weapon before calling reload.
     */
    AbstractVehicleWeapon<?> reloading = unit.weapons.get(1);

    <T> List<T> all(Class<T> type) {
        // Collects server entities of one type inside a box reaching 10,000 blocks each way from
        // the origin, which covers everything these tests spawn near (0, 64, 0).
        return host.server().getEntities(null, new AABB(-1e4, -1e4, -1e4, 1e4, 1e4, 1e4), type::isInstance).stream().map(type::cast).toList();
    }

    VehicleThrower thrower(AbstractVehicle on, WeaponUnit unit, String json) {
        // The caller's JSON is appended after the defaults, and the water test relies on its later
        // entity_id taking effect; unquoted keys and single quotes need the lenient parsing that
        // JsonParser.parseString uses.
        var data = (VehicleThrowerWeaponData) VehicleDataManager.parseWeapon(JsonParser.parseString(
                "{type:'thrower',capacity:5,shoot_interval:100,entity_id:'ywzj_vehicle:flamethrower'," + json + "}").getAsJsonObject());
        // The weapon id stays flamethrower whatever entity_id says, which is why the water shot's
        // spawn data reads back the flamethrower id.
        data.setWeaponId(ResourceLocation.parse("ywzj_vehicle:flamethrower"));
        return new VehicleThrower(on, unit, 0, data, "t");
    }

    @Test
    void attackInputFiresOnServerAndShowsOnClient() {
        // Mounts, then holds attack for exactly one tick and releases it, so one fire is expected
        // and the first weapon should be left with 199 rounds.
        ExampleHost.interact(player, vehicle);
        ExampleHost.tick(host, 2);
        mc.options.keyAttack.setDown(true);
        ExampleHost.tick(host, 1);
        mc.options.keyAttack.setDown(false);
        ExampleHost.tick(host, 1);
        var fires = all(FireEntity.class);
        assertEquals(List.of(1, player, vehicle, 199), List.of(fires.size(), fires.get(0).getOwner(), fires.get(0).vehicle, unit.weapons.get(0).remainAmmo));
        // Fetches the client's copy of the same vehicle by id to check what the client side saw of
        // that shot.
        var client = (WeaponUnit) ((AbstractVehicle) host.client().getEntity(vehicle.getId())).getPartUnit("turret").orElseThrow();
        assertEquals(1, client.fireCount);
        // Eight muzzle flames, one tick's drift (0.42) from the muzzle; the spray's trail is further on.
        assertEquals(8, SeenParticles.of(ParticleTypes.FLAME).stream().filter(p -> p.distanceTo(client.getAimContexts().get(0).from) < 0.5).count());
        // A non-empty channel list means at least one sound was started on the client.
        assertFalse(mc.getSoundManager().channels.isEmpty());
    }

    @Test
    void shootCapsAtAmmoCoolsDownAndStopsWhenEmpty() {
        var water = thrower(vehicle, unit, "entity_id:'ywzj_vehicle:water_cannon',life:30,damage:3,headshot_multiplier:2,velocity:1.5,inaccuracy:1,recoil:6");
        // The vehicle gets a velocity of 0.1 on x so it can be subtracted back out: the shot
        // inherits it, and recoil is measured against it.
        Vec3 motion = new Vec3(0.1, 0, 0), from = unit.getAimContexts().get(0).from;
        vehicle.setDeltaMovement(motion);
        // Two aims but one round: only the first aim may fire, so exactly one shot, at the first
        // aim's position, is expected.
        List<AimContext> aims = List.of(new AimContext(from, new Vec2(-20, 30)), new AimContext(from.add(0, 1, 0), new Vec2(-20, 30)));
        water.remainAmmo = 1;
        long start = System.currentTimeMillis();
        assertTrue(water.shoot(aims, player));
        var shots = all(WaterEntity.class);
        var shot = shots.get(0);
        // The aim's Vec2 (-20, 30) must come out as xRot -20 and yRot 30, with life, damage and
        // headshot taken from the JSON.
        assertEquals(List.of(1, from, 30f, -20f, 30, 3f, 2f, water.getDisplayName().getString(), player, vehicle), List.of(shots.size(), shot.position(),
                shot.getYRot(), shot.getXRot(), shot.life, shot.damage, shot.headShot, shot.name.getString(), shot.getOwner(), shot.vehicle));
        Vec3 own = shot.getDeltaMovement().subtract(motion);
        double dot = own.normalize().dot(VectorUtil.rotToVec(-20, 30));
        // The shot's own speed must be 1.5, and its direction close to the aim yet not exact,
        // since a dot product of exactly 1 would mean inaccuracy 1 added no spread.
        assertTrue(Math.abs(own.length() - 1.5) < 1e-6 && dot > 0.999 && dot < 1 - 1e-12);
        // An empty registry access is enough because only a resource location is read back from
        // the buffer.
        var buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), RegistryAccess.EMPTY);
        ((WaterEntity) host.client().getEntity(shot.getId())).writeSpawnData(buf);
        assertEquals("ywzj_vehicle:flamethrower", buf.readResourceLocation().toString());
        // Recoil 6 is expected to take 6 / 3000 = 0.002 off the vehicle's velocity along the
        // pivot-to-muzzle direction, pushing it away from the muzzle.
        Vec3 recoil = from.subtract(unit.worldPivotPosition()).normalize().scale(6 / 3000.0);
        assertEquals(0, vehicle.getDeltaMovement().subtract(motion.subtract(recoil)).length(), 1e-9);
        assertTrue(water.lastShootTime >= start && water.remainAmmo == 0);
        water.remainAmmo = 5;
        // Stamping lastShootTime with the current time puts the weapon inside its shoot_interval,
        // so it must refuse even with five rounds.
        water.lastShootTime = System.currentTimeMillis();
        assertFalse(water.shoot(aims, player));
        // With the cooldown cleared but no ammo it must also refuse, and neither refusal may spawn
        // an entity.
        water.lastShootTime = water.remainAmmo = 0;
        assertFalse(water.shoot(aims, player));
        assertEquals(1, all(WaterEntity.class).size());
        water.remainAmmo = 5;
        // Five rounds and two aims give two shots: 1 + 2 = 3 entities in the world and 5 - 2 = 3
        // rounds left.
        assertTrue(water.shoot(aims, player));
        assertEquals(List.of(3, 3), List.of(all(WaterEntity.class).size(), water.remainAmmo));
    }

    @Test
    void unknownEntityWarnsOnceAndNeverFires() {
        PrintStream err = System.err;
        var log = new ByteArrayOutputStream();
        // System.err is swapped only while the thrower is built, so the log holds just the
        // warnings from building it.
        System.setErr(new PrintStream(log));
        var bad = thrower(vehicle, unit, "entity_id:'ywzj_vehicle:nope'");
        System.setErr(err);
        // Splitting on the message gives two pieces only when it appears exactly once with text
        // after it, such as a line break.
        assertEquals(2, log.toString().split("Unknown thrower entity ywzj_vehicle:nope").length);
        // Resetting the cooldown after each try means the second refusal cannot come from the
        // interval, and ammo must stay at 5.
        for (int i = 0; i < 2; i++, bad.lastShootTime = 0) assertFalse(bad.shoot(unit.getAimContexts(), player));
        assertEquals(5, bad.remainAmmo);
    }

    @Test
    void clientFireCountsAimsAndSpawnsOnlySimpleMuzzleParticles() {
        ExampleHost.tick(host, 1);
        var copy = (AbstractVehicle) host.client().getEntity(vehicle.getId());
        // A separate client-side unit with two muzzles, so each client fire counts and draws
        // effects at both.
        var twin = new WeaponUnit(9, copy, new WeaponUnitData((WeaponUnitPojo) VehicleDataManager.parsePart(
                JsonParser.parseString("{type:'weapon',id:'twin',muzzles:[[1,0,0],[-1,0,0]]}").getAsJsonObject())));
        String[] particles = {"muzzle_particle:'minecraft:flame'", "life:60", "muzzle_particle:'ywzj_vehicle:missile_trail'"};
        for (int i = 0; i < 3; i++) {
            thrower(copy, twin, particles[i]).onClientFire();
            // Each pass adds 2 to fireCount, one per muzzle; flames and all particles stay at 16
            // (8 per muzzle) after the first pass, so neither the thrower without muzzle_particle
            // nor the missile_trail one adds any.
            assertEquals(List.of(2 * i + 2, 16, 16), List.of(twin.fireCount, SeenParticles.of(ParticleTypes.FLAME).size(), mc.particleEngine.particles.size()));
        }
        assertFalse(mc.getSoundManager().channels.isEmpty());
    }

    // Empties a water cannon and ticks through its 40-tick reload.
    int reload(ItemStack... slots) {
        // The inventory is cleared and then filled from slot 0, so slot indices follow the
        // argument order.
        vehicle.clearContent();
        for (int i = 0; i < slots.length; i++) vehicle.setItem(i, slots[i]);
        var water = reloading;
        water.remainAmmo = 0;
        // After 40 ticks nothing is loaded yet; the refill must land on the 41st tick, and that
        // ammo count is returned.
        ExampleHost.tick(host, 40);
        assertEquals(0, water.remainAmmo);
        ExampleHost.tick(host, 1);
        return water.remainAmmo;
    }

    String slots(int n) {
        return IntStream.range(0, n).mapToObj(vehicle::getItem).toList().toString();
    }

    ItemStack water(int n) {
        return new ItemStack(Items.WATER_BUCKET, n);
    }

    @Test
    void reloadTakesOneItemAndPutsItsRemainderBack() {
        var powder = new ItemStack(Items.BLAZE_POWDER, 64);
        // Powder in slot 0 and an empty slot 1 are skipped; the water bucket in slot 2 fills 100
        // rounds and becomes an empty bucket in the same slot.
        assertEquals(100, reload(powder, ItemStack.EMPTY, water(1)));
        assertEquals("[64 minecraft:blaze_powder, 0 minecraft:air, 1 minecraft:bucket]", slots(3));
        // One of the two water buckets in slot 0 is used, and its empty bucket joins the existing
        // bucket in slot 2, making 2, instead of taking a new slot.
        assertEquals(100, reload(water(2), powder, new ItemStack(Items.BUCKET), water(1)));
        assertEquals("[1 minecraft:water_bucket, 64 minecraft:blaze_powder, 2 minecraft:bucket, 1 minecraft:water_bucket]", slots(4));
        // With nine slots taken (two water buckets, then eight powder stacks), the test expects
        // the empty bucket to drop as an item within 1 block of the vehicle.
        ItemStack[] full = Collections.nCopies(9, powder).toArray(ItemStack[]::new);
        full[0] = water(2);
        assertEquals(100, reload(full));
        var drops = all(ItemEntity.class);
        assertEquals("[1 minecraft:bucket]", drops.stream().map(ItemEntity::getItem).toList().toString());
        assertTrue(drops.get(0).position().distanceTo(vehicle.position()) < 1);
        // With only powder there is nothing to reload from, so ammo stays 0.
        assertEquals(0, reload(powder));
    }

    @Test
    void multiWeaponSubWeaponReloadsInItsTimeAndAnEmptyOneShowsEmpty() {
        var multi = (VehicleMultiWeapons) unit.weapons.get(2);
        // Repoints reload at the multi-weapon's second sub weapon, so its own reload timing is
        // what gets checked.
        reloading = multi.getSubWeapons().get(1);
        assertEquals(100, reload(water(1)));
        // A multi-weapon whose only sub weapon id is unknown must report 0 ammo and 0 capacity and
        // refuse to shoot.
        var empty = new VehicleMultiWeapons(vehicle, unit, 0, (MultiWeaponData) VehicleDataManager.parseWeapon(JsonParser.parseString(
                "{type:'multi',name:'weapon.ywzj_vehicle.nozzle_selector',sub_weapons:['ywzj_vehicle:nope']}").getAsJsonObject()), "e");
        assertEquals(List.of(0, 0, false), List.of(empty.getRemainAmmo(), empty.getMaxCapacity(), empty.shoot(unit.getAimContexts(), player)));
        ExampleHost.interact(player, vehicle);
        ExampleHost.tick(host, 2);
        var client = (WeaponUnit) ((AbstractVehicle) host.client().getEntity(vehicle.getId())).getPartUnit("turret").orElseThrow();
        // Puts the empty multi-weapon into the client turret's first slot, so the rendered frame
        // must cope with it without throwing.
        client.weapons.set(0, empty);
        assertDoesNotThrow(() -> mc.renderFrame(1));
    }
}
