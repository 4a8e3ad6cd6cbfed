/*
 * The mod's particle types.
 */
package org.zenmerio.vehicle.all;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.Registries;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.zenmerio.vehicle.YwzjVehicle;
import org.zenmerio.vehicle.particle.MissileTrailOption;

public class AllParticleTypes {
    /**
     * Entries are created only once this register is attached to the mod event bus; until then the
     * holders below are unbound.
     */
    public static final DeferredRegister<ParticleType<?>> PARTICLE_TYPES = DeferredRegister.create(Registries.PARTICLE_TYPE, YwzjVehicle.MODID);

    /**
     * The false flag keeps these particles under the normal particle limit; calling get() on this
     * holder before registration has run fails.
     */
    public static final DeferredHolder<ParticleType<?>, ParticleType<MissileTrailOption>> MISSILE_TRAIL =
            PARTICLE_TYPES.register("missile_trail", () -> new ParticleType<MissileTrailOption>(false) { });
}
