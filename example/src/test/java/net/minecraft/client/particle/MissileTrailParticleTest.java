package net.minecraft.client.particle;

import static org.junit.jupiter.api.Assertions.*;

import java.util.*;

import net.minecraft.core.*;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.*;

import org.junit.jupiter.api.Test;
import org.zenmerio.vehicle.all.AllParticleTypes;
import org.zenmerio.vehicle.client.particle.MissileTrailParticle;
import org.zenmerio.vehicle.example.ExampleHost;
import org.zenmerio.vehicle.particle.MissileTrailOption;

// In the host's particle package to read the puffs' protected fields.
class MissileTrailParticleTest {
    static final MissileTrailOption OPTION = new MissileTrailOption(0.45F, 10, 40);
    final ExampleHost.Host host = ExampleHost.boot();
    final List<Particle> particles = host.minecraft().particleEngine.particles;

    @Test
    void puffFollowsExhaustAndNoiseGrowsDimsFadesAndCollides() {
        assertEquals("ywzj_vehicle:missile_trail", BuiltInRegistries.PARTICLE_TYPE.getKey(AllParticleTypes.MISSILE_TRAIL.get()).toString());
        for (int y = 63; y < 66; y++) for (int z = -1; z < 2; z++) host.client().setBlockAndUpdate(new BlockPos(1, y, z), Blocks.STONE.defaultBlockState());
        var up = puff(10, 10.5, 0, 0);
        var upFast = puff(10, 10.5, 0, 3);
        var tiny = puff(10, 10.5, 1e-4, 0);
        var east = puff(10, 10.5, 2, 0);
        var elsewhere = puff(10, 40.5, 0, 0);
        var wall = puff(10, 0.88, 2, 0);
        var late = puff(80, 60.5, 0, 0);
        float start = up.quadSize, shade = up.rCol;
        assertEquals(0.2 * Math.pow(5, 0.2), start, 1e-6);
        for (int t = 1; t <= 400; t++) {
            host.minecraft().tick();
            if (t <= 40) {
                for (var same : List.of(upFast, tiny)) assertArrayEquals(new double[] {up.x, up.y, up.z}, new double[] {same.x, same.y, same.z});
                // Noise pushes only across the exhaust: along it only the steady drift (x 0.006 : y 0.004) is left.
                assertEquals(1.5 * (up.y - up.yo), east.x - east.xo, 1e-12);
                assertNotEquals(1.5 * (up.y - up.yo), up.x - up.xo, 1e-9);
                assertNotEquals(up.x - up.xo, elsewhere.x - elsewhere.xo);
            }
            for (var p : List.of(up, late)) {
                int fadeStart = p == up ? 40 : 80;
                float undimmed = p.alpha * (1 + 1.5F * smooth((float) p.age / p.lifetime));
                if (p.age >= 24 && p.age <= fadeStart) assertEquals(0.65F, undimmed, 1e-5);
                if (p.age == fadeStart + 1) assertTrue(undimmed < 0.649F);
            }
        }
        assertTrue(particles.isEmpty());
        assertEquals(up.lifetime + 1, up.age);
        assertEquals(3 * start, up.quadSize, 1e-6);
        assertEquals(shade - 0.12F, up.rCol, 1e-6);
        assertTrue(wall.x > 0.899 && wall.x <= 0.9);
    }

    @Test
    void surfaceHitSpreadsPuffsPushedByDistanceAndAngle() {
        var down = new Vec3(0, -1, 0);
        var near = spread(false, down, 0);
        assertTrue(spread(true, down, 0).stream().noneMatch(Particle::isAlive));
        assertEquals(0, push(spread(false, down, 40)));
        assertEquals(0, push(spread(false, new Vec3(1, 0, 0), 0)));
        assertTrue(push(near) > 1.5 * push(spread(false, down, 20)));
        var before = near.stream().map(p -> Math.hypot(p.xd, p.zd)).toList();
        float alpha = near.get(0).alpha;
        host.minecraft().tick();
        for (int i = 0; i < near.size(); i++) {
            var p = near.get(i);
            assertTrue(p.y > 65.15 && p.age == 1);
            assertEquals(before.get(i) * p.friction, Math.hypot(p.xd, p.zd), 1e-12);
            assertTrue(p.friction >= 0.985F && p.friction <= 0.99F);
        }
        assertTrue(near.get(0).alpha < alpha);
        for (int t = 0; t < 240; t++) host.minecraft().tick();
        assertTrue(particles.isEmpty());
    }

    TextureSheetParticle puff(int linger, double x, double vx, double vy) {
        host.client().addParticle(new MissileTrailOption(0.45F, linger, 40), x, 64.4, 0.5, vx, vy, 0);
        return (TextureSheetParticle) particles.get(particles.size() - 1);
    }

    // Ten puffs from a hit on the top face of (0, 64, 0).
    List<Particle> spread(boolean inside, Vec3 direction, double travelled) {
        int from = particles.size();
        MissileTrailParticle.spawnSurface(OPTION, new BlockHitResult(new Vec3(0.5, 65, 0.5), Direction.UP, new BlockPos(0, 64, 0), inside),
                direction, travelled, 10);
        var made = List.copyOf(particles.subList(from, particles.size()));
        assertEquals(10, made.size());
        for (var p : made) if (p.isAlive()) assertEquals(List.of(0.5, 65.15, 0.5), List.of(p.x, p.y, p.z));
        return made;
    }

    static double push(List<Particle> puffs) {
        return puffs.stream().mapToDouble(p -> Math.hypot(p.xd, p.zd)).sum();
    }

    static float smooth(float v) {
        float t = Math.max(0, Math.min(1, v));
        return t * t * (3 - 2 * t);
    }
}
