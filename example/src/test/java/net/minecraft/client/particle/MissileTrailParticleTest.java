/*
 * Spawns missile-trail particles on a booted client and follows them tick by tick. It checks their
 * registry key, starting size, how exhaust noise bends their drift, the moment fading begins,
 * lifetime, growth and darkening, and blocking by a wall. A second test spawns puffs from a block
 * hit through spawnSurface and measures their outward push. Both tests read the particle engine's
 * live list. puff and spread rely on newly spawned particles being appended at the end of that
 * list.
 */
package net.minecraft.client.particle;

import static org.junit.jupiter.api.Assertions.*;
import static org.zenmerio.vehicle.example.ExampleHost.*;

import java.util.List;
import net.minecraft.core.*;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.*;
import org.junit.jupiter.api.Test;
import org.zenmerio.vehicle.all.AllParticleTypes;
import org.zenmerio.vehicle.client.particle.MissileTrailParticle;
import org.zenmerio.vehicle.particle.MissileTrailOption;

// In this package to read protected fields.
class MissileTrailParticleTest {
    /**
     * JUnit makes a new instance for each test, so each test boots its own host. particles is the
     * engine's own list, not a copy.
     */
    final Host host = boot();
    final List<Particle> particles = host.minecraft().particleEngine.particles;

    @Test
    void puffInAir() {
        assertEquals("ywzj_vehicle:missile_trail", BuiltInRegistries.PARTICLE_TYPE.getKey(AllParticleTypes.MISSILE_TRAIL.get()).toString());
        // Builds a 3 x 3 stone wall at x 1: i runs 0..8, y = 63 + i/3 and z = i%3 - 1. The east
        // puff, starting at x 0.87 with speed 2, is stopped by this wall and ends with x in
        // (0.899, 0.9].
        for (int i = 0; i < 9; i++) host.client().setBlockAndUpdate(new BlockPos(1, 63 + i / 3, i % 3 - 1), Blocks.STONE.defaultBlockState());
        var up = puff(10, 10.5, 0);
        var east = puff(10, 0.87, 2);
        var late = puff(80, 30.5, 0);
        float start = up.quadSize, shade = up.rCol;
        // The first puff's size right after spawning becomes the base for the later check that the
        // size has tripled by the end.
        assertEquals(0.2 * Math.pow(5, 0.2), start, 1e-6);
        for (int t = 1; t <= 400; t++) {
            host.minecraft().tick();
            if (t < 40) {
                // Noise acts only across the exhaust; along it the drift is x 0.006 : y 0.004.
                assertEquals(1.5 * (up.y - up.yo), east.x - east.xo, 1e-12);
                // The up puff starts with no x speed, so any x drift in the 1.5 ratio could only
                // match by chance. A mismatch shows that noise pushes it sideways.
                assertNotEquals(1.5 * (up.y - up.yo), up.x - up.xo, 1e-9);
            }
            for (var p : List.of(up, late)) {
                int fadeStart = p == up ? 40 : 80;
                // undimmed multiplies the fading factor back in. For example, at a quarter of the
                // lifetime, smoothstep is 0.156 and the factor is 1.23. From age 24 up to the
                // linger tick this must equal 0.65, and one tick later it must not, so fading
                // starts right after linger.
                float t2 = Math.min(1F, (float) p.age / p.lifetime), undimmed = p.alpha * (1 + 1.5F * t2 * t2 * (3 - 2 * t2));
                if (p.age >= 24 && p.age <= fadeStart + 1) assertEquals(p.age <= fadeStart, Math.abs(undimmed - 0.65F) < 1e-5);
            }
        }
        // After 400 ticks every puff is gone. Each one was removed at age lifetime + 1, grown to
        // three times its starting size and darkened by 0.12 in red.
        assertTrue(particles.isEmpty());
        assertEquals(up.lifetime + 1, up.age);
        assertEquals(3 * start, up.quadSize, 1e-6);
        assertEquals(shade - 0.12F, up.rCol, 1e-6);
        assertTrue(east.x > 0.899 && east.x <= 0.9);
    }

    @Test
    void puffsOnSurface() {
        var down = new Vec3(0, -1, 0);
        var near = spread(false, down, 0);
        // A hit flagged as inside the block gives ten particles, none of them alive.
        assertTrue(spread(true, down, 0).stream().noneMatch(Particle::isAlive));
        // A hit that has travelled 40, or one whose direction lies along the surface, gives puffs
        // with no horizontal speed at all.
        assertEquals(0, push(spread(false, down, 40)) + push(spread(false, new Vec3(1, 0, 0), 0)));
        assertTrue(push(near) > push(spread(false, down, 20)));
        double before = push(near);
        host.minecraft().tick();
        for (var p : near) assertTrue(p.y > 65.15 && p.age == 1);
        // After one tick the puffs have risen and kept between 98.4% and 99.1% of their total
        // horizontal speed.
        assertTrue(push(near) < before * 0.991 && push(near) > before * 0.984);
        for (int t = 0; t < 240; t++) host.minecraft().tick();
        assertTrue(particles.isEmpty() && near.get(0).alpha == 0);
    }

    TextureSheetParticle puff(int linger, double x, double vx) {
        // Spawns at x, y 64.4, z 0.5 with speed vx along x, and returns the particle that was
        // added last.
        host.client().addParticle(new MissileTrailOption(0.45F, linger, 40), x, 64.4, 0.5, vx, 0, 0);
        return (TextureSheetParticle) particles.get(particles.size() - 1);
    }

    // Ten puffs of a hit on top of block (0, 64, 0).
    List<Particle> spread(boolean inside, Vec3 direction, double travelled) {
        // The list size before spawning marks where the ten new puffs begin. They are copied
        // because the live list keeps changing as ticks run.
        int from = particles.size();
        MissileTrailParticle.spawnSurface(new MissileTrailOption(0.45F, 10, 40),
                new BlockHitResult(new Vec3(0.5, 65, 0.5), Direction.UP, new BlockPos(0, 64, 0), inside), direction, travelled, 10);
        var made = List.copyOf(particles.subList(from, particles.size()));
        assertEquals(10, made.size());
        for (var p : made) if (p.isAlive()) assertEquals(List.of(0.5, 65.15, 0.5), List.of(p.x, p.y, p.z));
        return made;
    }

    static double push(List<Particle> puffs) {
        // Sums each puff's horizontal speed, hypot(xd, zd). Vertical speed is ignored.
        return puffs.stream().mapToDouble(p -> Math.hypot(p.xd, p.zd)).sum();
    }
}
