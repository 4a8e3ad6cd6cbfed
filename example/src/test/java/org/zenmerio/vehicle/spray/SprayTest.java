/*
 * Drives flamethrower and water_cannon spray entities in a server level and checks their effects.
 * These cover fire on mobs and blocks, lighting and putting out campfires and candles, knockback,
 * flight and removal, and the particles, sounds and game events recorded. spray creates an entity
 * from the registry, binds it to the helicopter car, and sets its position, motion and owner. wall
 * and drop place blocks so a spray hits them in its first tick. fromVehicle instead fires through
 * the switch and fire payloads from a seated player, and ticks until no spray entity remains.
 */
package org.zenmerio.vehicle.spray;

import static org.junit.jupiter.api.Assertions.*;

import java.util.*;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.SeenParticles;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.*;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.*;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.phys.*;
import net.neoforged.neoforge.event.EventHooks;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.Test;
import org.zenmerio.vehicle.entity.vehicle.AbstractVehicle;
import org.zenmerio.vehicle.entity.weapon.AbstractSprayEntity;
import org.zenmerio.vehicle.example.ExampleHost;
import org.zenmerio.vehicle.network.*;

class SprayTest {
    static class Dummy extends Mob {
        Dummy(EntityType<? extends Mob> t, Level l) { super(t, l); }
    }
    /**
     * Both types have 1 by 1 boxes. HOT is fire immune and shows that such mobs are not set
     * alight.
     */
    static final EntityType<Dummy> MOB = EntityType.Builder.<Dummy>of(Dummy::new, MobCategory.MISC).sized(1, 1).build("m");
    static final EntityType<Dummy> HOT = EntityType.Builder.<Dummy>of(Dummy::new, MobCategory.MISC).sized(1, 1).fireImmune().build("m");
    static final BlockState STONE = Blocks.STONE.defaultBlockState(), FIRE = Blocks.FIRE.defaultBlockState();
    final ExampleHost.Host h = ExampleHost.boot();
    final ServerLevel s = h.server();
    /**
     * Every spray made by spray gets this car as its vehicle. flameHitsLivingButNotOwnSide seats a
     * rider on it.
     */
    final AbstractVehicle car = summon(new Vec3(0, 64, -50));

    AbstractVehicle summon(Vec3 at) { return ExampleHost.summon(h, "ywzj_vehicle:rotary_wing_vehicle", "ywzj_vehicle:fire_helicopter", at); }
    static Vec3 v(double x, double y, double z) { return new Vec3(x, y, z); }
    static BlockPos p(int x, int y, int z) { return new BlockPos(x, y, z); }
    void set(BlockPos pos, BlockState st) { s.setBlockAndUpdate(pos, st); }
    /**
     * The campfire LIT property is the shared block-state property, so this also lights or
     * unlights candles and candle cakes.
     */
    static BlockState lit(Block b, boolean on) { return b.defaultBlockState().setValue(CampfireBlock.LIT, on); }
    boolean lit(int x) { return s.getBlockState(p(x, 64, 0)).getValue(CampfireBlock.LIT); }
    /**
     * Counts the particle positions of that type recorded so far; the count accumulates over the
     * whole test.
     */
    int sent(ParticleOptions t) { return SeenParticles.of(t).size(); }
    /**
     * Only the server level is ticked here. Client-side behaviour is driven separately in
     * clientCopyOnlyDrawsTrail.
     */
    void tick(int n) { for (int i = 0; i < n; i++) s.tick(); }

    Dummy mob(EntityType<Dummy> t, Vec3 at) {
        Dummy m = t.create(s);
        m.setPos(at);
        s.addFreshEntity(m);
        return m;
    }

    AbstractSprayEntity spray(String id, Vec3 at, Vec3 motion, Entity owner) {
        AbstractSprayEntity e = (AbstractSprayEntity) BuiltInRegistries.ENTITY_TYPE.get(ResourceLocation.parse("ywzj_vehicle:" + id)).create(s);
        e.vehicle = car;
        e.setPos(at);
        e.setDeltaMovement(motion);
        e.setOwner(owner);
        s.addFreshEntity(e);
        return e;
    }

    // Stone at (x,64,0) on a floor, a flame sprayed at its west face.
    AbstractSprayEntity wall(int x, Entity owner) {
        set(p(x, 64, 0), STONE);
        set(p(x - 1, 63, 0), STONE);
        // The flame starts 1.5 blocks west of the wall's centre and moves 2 east per tick, so it
        // passes the face at x in the first tick. The floor at (x-1, 63) lets fire be placed at
        // (x-1, 64).
        return spray("flamethrower", v(x - 1.5, 64.5, 0.5), v(2, 0, 0), owner);
    }

    AbstractSprayEntity drop(String id, int x, BlockState st, Entity owner) {
        set(p(x, 64, 0), st);
        // Falling 2.5 per tick from y 66 takes it to 63.5, through the block at y 64, in one tick.
        return spray(id, v(x + 0.5, 66, 0.5), v(0, -2.5, 0), owner);
    }

    // The shipped helicopter's seated player fires weapon `step` of the turret at a mob 10 blocks ahead.
    Dummy fromVehicle(int step, int burning) {
        Player pl = ExampleHost.addPlayer(h, v(0, 64, 0));
        AbstractVehicle heli = summon(pl.position());
        ExampleHost.interact(pl, heli);
        Dummy m = mob(MOB, v(0, 63, 10));
        m.igniteForSeconds(burning);
        // The switch payload selects weapon step on the turret, and the fire payload then fires
        // it.
        PacketDistributor.sendToServer(new WeaponSwitchPayload(heli.getId(), "turret", 0, step));
        PacketDistributor.sendToServer(new WeaponFirePayload(heli.getId(), "turret"));
        // Ticks until no spray entity is left anywhere in the box, so every spray has finished
        // acting before the mob is checked.
        do tick(1); while (!s.getEntities(null, new AABB(-99, 0, -99, 99, 99, 99), e -> e instanceof AbstractSprayEntity).isEmpty());
        return m;
    }

    @Test
    void flamethrowerSetsTargetOnFire() {
        // A mob that was not burning gets 100 fire ticks from the flamethrower.
        assertEquals(100, fromVehicle(0, 0).getRemainingFireTicks());
        assertEquals(16 + 8, sent(ParticleTypes.FLAME), "the hit's and the muzzle's");
    }

    @Test
    void waterCannonPutsOutAndPushesTarget() {
        // The mob is set burning for 10 seconds first, so the water cannon has a fire to put out.
        Dummy m = fromVehicle(1, 10);
        assertFalse(m.isOnFire());
        // The push is along +z, away from the helicopter at z 0, with almost no sideways part.
        // hurtMarked shows the new velocity is flagged for sending.
        assertTrue(m.getDeltaMovement().z > 0.29 && Math.abs(m.getDeltaMovement().x) < 0.03 && m.hurtMarked);
        assertEquals(24, sent(ParticleTypes.BUBBLE_POP));
    }

    @Test
    void flightAndEnds() {
        // The flame starts high at y 100 so nothing is in its way during its whole flight.
        Vec3 m = v(0.5, 0.2, 0.3), start = v(0.5, 100, 20.5);
        AbstractSprayEntity a = spray("flamethrower", start, m, null);
        s.setBlockAndUpdate(p(40, 64, 0), Blocks.WATER.defaultBlockState());
        // This water cannon starts inside a water block and is gone after one tick.
        AbstractSprayEntity wet = spray("water_cannon", v(40.5, 64.5, 0.5), v(0.3, 0, 0), null);
        // The flame at y -80.5 is removed after one tick, while the one at y -79.5 survives.
        AbstractSprayEntity deep = spray("flamethrower", v(60.5, -80.5, 0.5), Vec3.ZERO, null);
        AbstractSprayEntity floor = spray("flamethrower", v(62.5, -79.5, 0.5), Vec3.ZERO, null);
        // The loaded area ends at x 80. The edge flame at 79.5 moving +1 is removed and left at
        // 79.5 rather than moved into unloaded space.
        s.loadedArea = new AABB(-999, -64, -999, 80, 320, 999);
        AbstractSprayEntity edge = spray("flamethrower", v(79.5, 64, 0.5), v(1, 0, 0), null);
        tick(1);
        assertEquals(start.add(m), a.position());
        // One tick moves by the motion, then damps it by 0.99 and lowers it by 0.035: (0.5, 0.2,
        // 0.3) becomes (0.495, 0.163, 0.297).
        assertEquals(m.scale(0.99).add(0, -0.035, 0), a.getDeltaMovement());
        assertTrue(wet.isRemoved() && deep.isRemoved() && edge.isRemoved() && !floor.isRemoved());
        assertEquals(79.5, edge.getX());
        // Together with the tick above, 60 ticks have now passed with the flame still present; it
        // is removed on the 61st.
        tick(59);
        assertFalse(a.isRemoved());
        tick(1);
        assertTrue(a.isRemoved());
    }

    @Test
    void clientCopyOnlyDrawsTrail() {
        List<ParticleOptions> drawn = new ArrayList<>();
        // The overridden addParticle records each particle type the client copy emits.
        ClientLevel c = new ClientLevel(Level.OVERWORLD) {
            @Override
            public void addParticle(ParticleOptions o, double x, double y, double z, double dx, double dy, double dz) { drawn.add(o); }
        };
        AbstractSprayEntity f = (AbstractSprayEntity) BuiltInRegistries.ENTITY_TYPE.get(ResourceLocation.parse("ywzj_vehicle:flamethrower")).create(c);
        f.setDeltaMovement(1, 0, 0);
        f.life = 0;
        c.addFreshEntity(f);
        c.tickEntities();
        // After a tick on the client, life and x are unchanged and particles were drawn. The
        // client copy draws its trail without ageing or moving.
        assertTrue(!f.isRemoved() && f.life == 0 && f.getX() == 0 && !drawn.isEmpty());
        assertTrue(drawn.stream().allMatch(o -> o == ParticleTypes.FLAME));
    }

    @Test
    void flameHitsLivingButNotOwnSide() {
        // The rider sits on the car, the owner stands behind the spray's start and the target
        // ahead of it. The spray moves along +z at 2 per tick from z -55.
        Dummy rider = mob(MOB, car.position()), owner = mob(MOB, v(0, 64.5, -52)), target = mob(MOB, v(0, 64.5, -47));
        rider.startRiding(car, true);
        tick(1);
        spray("flamethrower", v(0, 65, -55), v(0, 0, 2), owner);
        Dummy hot = mob(HOT, v(20, 64, 20));
        spray("flamethrower", v(20, 64.5, 18), v(0, 0, 2), null);
        tick(6);
        // The rider, the owner, the car itself and the fire-immune mob all stay unburnt.
        assertEquals(List.of(0, 0, 0, 0), List.of(rider.getRemainingFireTicks(), owner.getRemainingFireTicks(), car.getRemainingFireTicks(), hot.getRemainingFireTicks()));
        assertTrue(target.getRemainingFireTicks() > 90);
        assertEquals(32, sent(ParticleTypes.FLAME));
    }

    @Test
    void flameOnBlocks() {
        wall(0, null);
        Block[] lamps = {Blocks.CAMPFIRE, Blocks.CANDLE, Blocks.CANDLE_CAKE};
        // An unlit campfire, candle and candle cake sit at x 10, 12 and 14, each with a flame
        // dropped onto it.
        for (int i = 0; i < 3; i++) drop("flamethrower", 10 + 2 * i, lit(lamps[i], false), null);
        set(p(20, 63, 0), STONE);
        // The stone at (20, 63) keeps the water source at (20, 64) in place. The flame falling
        // into it is removed without placing fire.
        AbstractSprayEntity wet = drop("flamethrower", 20, Blocks.WATER.defaultBlockState(), null);
        tick(1);
        assertEquals(FIRE, s.getBlockState(p(-1, 64, 0)));
        assertTrue(lit(10) && lit(12) && lit(14) && wet.isRemoved());
        assertEquals(SoundEvents.FIRECHARGE_USE, s.playedSounds.get(0).sound());
        // The fire-charge sound plays at the centre of the fire block placed at (-1, 64, 0).
        assertEquals(v(-0.5, 64.5, 0.5), s.playedSounds.get(0).position());
        assertEquals(new Level.SentGameEvent(null, GameEvent.BLOCK_PLACE, p(-1, 64, 0)), s.gameEvents.get(0));
        // Lighting the three lamps gives three BLOCK_CHANGE events, while the wall's fire gives
        // one BLOCK_PLACE.
        assertEquals(3, s.gameEvents.stream().filter(e -> e.event() == GameEvent.BLOCK_CHANGE).count());
        // The first 16 flame particles are all within 1.5 blocks of the wall's west face.
        assertTrue(SeenParticles.of(ParticleTypes.FLAME).subList(0, 16).stream().allMatch(q -> q.distanceTo(v(-0.05, 64.5, 0.5)) < 1.5));
        assertEquals(64, sent(ParticleTypes.FLAME));
        assertTrue(s.getBlockState(p(20, 65, 0)).isAir() && s.getBlockState(p(20, 64, 0)).is(Blocks.WATER));
    }

    @Test
    void nearerWinsBlockOnTie() {
        set(p(30, 64, 0), STONE);
        // The mob at x 28 has a box of 27.5..28.5, which the flame reaches before the stone at x
        // 30, so the mob burns.
        Dummy near = mob(MOB, v(28, 64, 0.5));
        spray("flamethrower", v(26.5, 64.5, 0.5), v(4, 0, 0), null);
        set(p(40, 64, 0), STONE);
        set(p(39, 63, 0), STONE);
        // The mob's box starts at 40.3, behind the stone face at x 40, so this flame hits the
        // block. The mob stays unburnt and fire appears at (39, 64, 0).
        Dummy tie = mob(MOB, v(40.8, 64, 0.5));
        spray("flamethrower", v(38, 64.5, 0.5), v(4, 0, 0), null);
        tick(1);
        assertTrue(near.getRemainingFireTicks() > 0);
        assertEquals(0, tie.getRemainingFireTicks());
        assertEquals(FIRE, s.getBlockState(p(39, 64, 0)));
    }

    @Test
    void onlyGriefingOwnersSetFire() {
        // With mob griefing off, a mob-owned flame neither places fire nor lights the candle. A
        // player-owned flame still places fire.
        EventHooks.MOB_GRIEFING.put(s, false);
        Dummy mob = mob(MOB, v(50, 64, 50));
        wall(50, mob);
        drop("flamethrower", 54, lit(Blocks.CANDLE, false), mob);
        wall(60, ExampleHost.addPlayer(h, v(60, 64, 50)));
        tick(1);
        assertTrue(s.getBlockState(p(49, 64, 0)).isAir() && !lit(54));
        assertEquals(FIRE, s.getBlockState(p(59, 64, 0)));
    }

    @Test
    void waterPushesAndPutsOutEntities() {
        Dummy burning = mob(MOB, v(100, 64, 0)), cold = mob(MOB, v(110, 64, 0));
        burning.igniteForSeconds(5);
        // The spray's horizontal direction is (1.2, 1.6)/2 = (0.6, 0.8). At 0.3 this gives the
        // (0.18, 0, 0.24) push checked below.
        spray("water_cannon", v(98.8, 64.9, -1.6), v(1.2, -0.4, 1.6), null);
        // A straight-down spray onto a mob that is not burning still pushes it, by 0.3 along +x.
        spray("water_cannon", v(109.5, 66, 0), v(0, -2, 0), null);
        tick(1);
        assertFalse(burning.isOnFire());
        assertTrue(burning.getDeltaMovement().distanceTo(v(0.18, 0, 0.24)) < 1e-9 && burning.hurtMarked);
        assertTrue(cold.getDeltaMovement().distanceTo(v(0.3, 0, 0)) < 1e-9 && cold.hurtMarked);
        // Only one extinguish sound plays, because only the burning mob had a fire to put out.
        assertEquals(List.of(SoundEvents.GENERIC_EXTINGUISH_FIRE), s.playedSounds.stream().map(q -> q.sound()).toList());
        assertEquals(List.of(8, 48), List.of(sent(ParticleTypes.LARGE_SMOKE), sent(ParticleTypes.BUBBLE_POP)));
    }

    @Test
    void waterPutsOutBlocks() {
        set(p(71, 64, 0), Blocks.LAVA.defaultBlockState());
        set(p(72, 64, 0), Blocks.WATER.defaultBlockState());
        set(p(73, 64, 0), FIRE);
        // This water cannon passes through lava at x 71 and water at x 72 and stops at x 73, where
        // it puts out the fire.
        AbstractSprayEntity through = spray("water_cannon", v(70.5, 64.5, 0.5), v(4, 0, 0), null);
        // Set after the first spray exists, this limits the loaded area to z up to 1 for the drop
        // below.
        s.loadedArea = new AABB(-999, -64, -999, 999, 320, 1);
        BlockPos[] fires = {p(-1, 65, -1), p(1, 64, 1), p(2, 64, 0)};
        for (BlockPos f : fires) set(f, FIRE);
        set(p(-1, 64, 0), Blocks.CAMPFIRE.defaultBlockState());
        set(p(1, 63, -1), lit(Blocks.CANDLE, true));
        set(p(0, 64, -1), lit(Blocks.CANDLE, false));
        // The water dropped onto the stone at the origin puts out the fire at (-1, 65, -1),
        // unlights the campfire and the lit candle, and leaves the fires at (1, 64, 1) and (2, 64,
        // 0).
        drop("water_cannon", 0, STONE, null);
        tick(1);
        assertEquals(73, through.getX());
        assertTrue(s.getBlockState(p(73, 64, 0)).isAir() && s.getBlockState(fires[0]).isAir() && !lit(-1));
        assertFalse(s.getBlockState(p(1, 63, -1)).getValue(CampfireBlock.LIT));
        assertEquals(List.of(FIRE, FIRE), List.of(s.getBlockState(fires[1]), s.getBlockState(fires[2])));
        assertEquals(Set.of(p(73, 64, 0), fires[0], p(-1, 64, 0)), new HashSet<>(s.levelEvents.stream().filter(e -> e.type() == 1009).map(e -> e.pos()).toList()));
        assertEquals(List.of(32, 48), List.of(sent(ParticleTypes.LARGE_SMOKE), sent(ParticleTypes.BUBBLE_POP)));
    }
}
