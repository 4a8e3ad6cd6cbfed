/*
 * Options of one missile trail puff.
 */
package org.zenmerio.vehicle.particle;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;

import org.zenmerio.vehicle.all.AllParticleTypes;

/**
 * Particle options record holding a puff's size, its linger time in ticks and a range; its type is
 * the registered missile trail particle.
 */
public record MissileTrailOption(float size, int lingerTicks, float range) implements ParticleOptions {
    @Override
    public ParticleType<MissileTrailOption> getType() { return AllParticleTypes.MISSILE_TRAIL.get(); }
}
