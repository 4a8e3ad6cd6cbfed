package org.zenmerio.vehicle.weapon;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonParser;
import io.netty.buffer.Unpooled;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;
import net.minecraft.client.particle.Particle;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import org.zenmerio.vehicle.custom.VehicleDataManager;
import org.zenmerio.vehicle.custom.part.data.WeaponUnitData;
import org.zenmerio.vehicle.custom.part.data.WeaponUnitPojo;
import org.zenmerio.vehicle.custom.weapon.data.VehicleThrowerWeaponData;
import org.zenmerio.vehicle.entity.vehicle.AbstractVehicle;
import org.zenmerio.vehicle.entity.weapon.FireEntity;
import org.zenmerio.vehicle.entity.weapon.WaterEntity;
import org.zenmerio.vehicle.example.ExampleHost;
import org.zenmerio.vehicle.util.VectorUtil;
import org.zenmerio.vehicle.vehicle.part.WeaponUnit;
import org.zenmerio.vehicle.vehicle.pojo.AimContext;
import org.zenmerio.vehicle.vehicle.weapon.VehicleThrower;

class VehicleThrowerTest {
    final ExampleHost.Host host = ExampleHost.boot();
    final Player player = ExampleHost.addPlayer(host, new Vec3(0, 64, 0));
    final AbstractVehicle vehicle = ExampleHost.summon(host, "ywzj_vehicle:rotary_wing_vehicle", "ywzj_vehicle:fire_helicopter", player.position());
    final WeaponUnit unit = (WeaponUnit) vehicle.getPartUnit("turret").orElseThrow();
    final List<Vec3> flames = new java.util.ArrayList<>();

    Particle flame(double x, double y, double z) {
        flames.add(new Vec3(x, y, z));
        return null;
    }

    <T> List<T> all(Level level, Class<T> type) {
        return level.getEntities(null, new AABB(-1e4, -1e4, -1e4, 1e4, 1e4, 1e4), type::isInstance).stream().map(type::cast).toList();
    }

    VehicleThrower thrower(AbstractVehicle on, WeaponUnit unit, String json) {
        VehicleThrowerWeaponData data = (VehicleThrowerWeaponData) VehicleDataManager.parseWeapon(JsonParser.parseString(
                "{type:'thrower',capacity:5,entity_id:'ywzj_vehicle:flamethrower'," + json + "}").getAsJsonObject());
        data.setWeaponId(ResourceLocation.parse("ywzj_vehicle:flamethrower"));
        return new VehicleThrower(on, unit, 0, data, "t");
    }

    @Test
    void attackInputFiresOnServerAndShowsOnClient() {
        host.minecraft().particleEngine.register(ParticleTypes.FLAME, (o, l, x, y, z, dx, dy, dz) -> flame(x, y, z));
        ExampleHost.interact(player, vehicle);
        ExampleHost.tick(host, 2);
        host.minecraft().options.keyAttack.setDown(true);
        ExampleHost.tick(host, 1);
        host.minecraft().options.keyAttack.setDown(false);
        ExampleHost.tick(host, 1);
        FireEntity fire = all(host.server(), FireEntity.class).get(0);
        assertEquals(1, all(host.server(), FireEntity.class).size());
        assertSame(player, fire.getOwner());
        assertSame(vehicle, fire.vehicle);
        assertEquals(199, unit.weapons.get(0).getRemainAmmo());
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), RegistryAccess.EMPTY);
        ((FireEntity) host.client().getEntity(fire.getId())).writeSpawnData(buf);
        assertEquals("ywzj_vehicle:flamethrower", buf.readResourceLocation().toString());
        WeaponUnit client = (WeaponUnit) ((AbstractVehicle) host.client().getEntity(vehicle.getId())).getPartUnit("turret").orElseThrow();
        assertEquals(1, client.fireCount);
        assertEquals(8, flames.stream().filter(p -> p.distanceTo(client.getAimContexts().get(0).from) < 1e-3).count());
        assertFalse(host.minecraft().getSoundManager().channels.isEmpty());
    }

    @Test
    void shootCapsAtAmmoCoolsDownAndStopsWhenEmpty() {
        VehicleThrower water = (VehicleThrower) unit.weapons.get(1);
        Vec3 motion = new Vec3(0.1, 0, 0);
        vehicle.setDeltaMovement(motion);
        AimContext aim = unit.getAimContexts().get(0);
        Vec3 dir = VectorUtil.rotToVec(aim.direction.x, aim.direction.y);
        List<AimContext> aims = List.of(aim, new AimContext(aim.from.add(0, 1, 0), aim.direction));
        water.remainAmmo = 1;
        long start = System.currentTimeMillis();
        assertTrue(water.shoot(aims, player));
        List<WaterEntity> shots = all(host.server(), WaterEntity.class);
        assertEquals(1, shots.size());
        WaterEntity shot = shots.get(0);
        assertEquals(aim.from, shot.position());
        assertEquals(aim.direction.y, shot.getYRot(), 1e-4);
        assertEquals(aim.direction.x, shot.getXRot(), 1e-4);
        Vec3 own = shot.getDeltaMovement().subtract(motion);
        assertEquals(1.5, own.length(), 1e-6);
        double dot = own.normalize().dot(dir);
        assertTrue(dot > 0.999 && dot < 1 - 1e-12, "scattered: " + dot);
        assertEquals(List.of(60, 0f, 1f, water.getDisplayName().getString()), List.of(shot.life, shot.damage, shot.headShot, shot.name.getString()));
        assertSame(player, shot.getOwner());
        assertSame(vehicle, shot.vehicle);
        assertNotNull(host.client().getEntity(shot.getId()));
        assertEquals(0, vehicle.getDeltaMovement().subtract(motion.subtract(dir.scale(0.05 / 3000))).length(), 1e-9);
        assertTrue(water.lastShootTime >= start);
        assertEquals(0, water.remainAmmo);
        water.remainAmmo = 5;
        assertFalse(water.shoot(aims, player));
        water.lastShootTime = 0;
        water.remainAmmo = 0;
        assertFalse(water.shoot(aims, player));
        assertEquals(1, all(host.server(), WaterEntity.class).size());
        water.remainAmmo = 5;
        assertTrue(water.shoot(aims, player));
        assertEquals(3, all(host.server(), WaterEntity.class).size());
        assertEquals(3, water.remainAmmo);
    }

    @Test
    void unknownEntityWarnsOnceAndNeverFires() {
        int entities = all(host.server(), Entity.class).size();
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        VehicleThrower bad;
        try {
            bad = thrower(vehicle, unit, "entity_id:'ywzj_vehicle:nope'");
        } finally {
            System.setErr(err);
        }
        assertEquals(1, log.toString().split("Unknown thrower entity ywzj_vehicle:nope", -1).length - 1, log.toString());
        assertFalse(bad.shoot(unit.getAimContexts(), player));
        bad.lastShootTime = 0;
        assertFalse(bad.shoot(unit.getAimContexts(), player));
        assertEquals(5, bad.remainAmmo);
        assertEquals(entities, all(host.server(), Entity.class).size());
    }

    @Test
    void clientFireCountsAimsAndSpawnsOnlySimpleMuzzleParticles() {
        host.minecraft().particleEngine.register(ParticleTypes.FLAME, (o, l, x, y, z, dx, dy, dz) -> flame(x, y, z));
        ExampleHost.tick(host, 1);
        AbstractVehicle copy = (AbstractVehicle) host.client().getEntity(vehicle.getId());
        WeaponUnit twin = new WeaponUnit(9, copy, new WeaponUnitData((WeaponUnitPojo) VehicleDataManager.parsePart(JsonParser.parseString(
                "{type:'weapon',id:'twin',muzzles:[[1,0,0],[-1,0,0]]}").getAsJsonObject())));
        String[] particles = {"muzzle_particle:'minecraft:flame'", "life:60", "muzzle_particle:'ywzj_vehicle:missile_trail'"};
        for (int i = 0; i < 3; i++) {
            thrower(copy, twin, particles[i]).onClientFire();
            assertEquals(2 * i + 2, twin.fireCount);
            assertEquals(16, flames.size());
            assertTrue(host.minecraft().particleEngine.particles.isEmpty());
        }
        assertFalse(host.minecraft().getSoundManager().channels.isEmpty());
    }

    int reload(ItemStack... slots) {
        vehicle.clearContent();
        for (int i = 0; i < slots.length; i++) vehicle.setItem(i, slots[i]);
        VehicleThrower water = (VehicleThrower) unit.weapons.get(1);
        water.remainAmmo = 0;
        ExampleHost.tick(host, 40);
        assertEquals(0, water.remainAmmo);
        ExampleHost.tick(host, 1);
        return water.remainAmmo;
    }

    @Test
    void reloadTakesOneItemAndPutsItsRemainderBack() {
        ItemStack powder = new ItemStack(Items.BLAZE_POWDER, 64);
        assertEquals(100, reload(powder, ItemStack.EMPTY, new ItemStack(Items.WATER_BUCKET)));
        assertEquals("64 minecraft:blaze_powder", vehicle.getItem(0).toString());
        assertTrue(vehicle.getItem(1).isEmpty());
        assertEquals("1 minecraft:bucket", vehicle.getItem(2).toString());
        assertEquals(100, reload(new ItemStack(Items.WATER_BUCKET, 2), powder, new ItemStack(Items.BUCKET)));
        assertEquals("1 minecraft:water_bucket", vehicle.getItem(0).toString());
        assertEquals("2 minecraft:bucket", vehicle.getItem(2).toString());
        ItemStack[] full = new ItemStack[9];
        java.util.Arrays.fill(full, powder);
        full[0] = new ItemStack(Items.WATER_BUCKET, 2);
        assertEquals(100, reload(full));
        List<ItemEntity> drops = all(host.server(), ItemEntity.class);
        assertEquals(1, drops.size());
        assertEquals("1 minecraft:bucket", drops.get(0).getItem().toString());
        assertTrue(drops.get(0).position().distanceTo(vehicle.position()) < 1);
        assertEquals(0, reload(powder));
    }
}
