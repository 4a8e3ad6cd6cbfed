/* Stand-in for Minecraft's ParticleTypes (not the real host). */
package net.minecraft.core.particles;

import net.minecraft.core.*;
import net.minecraft.core.registries.*;
import net.minecraft.resources.*;

public final class ParticleTypes {
    public static final SimpleParticleType FLAME = register("flame"), BUBBLE_POP = register("bubble_pop"), LARGE_SMOKE = register("large_smoke"), SPLASH = register("splash");

    private static SimpleParticleType register(String name) {
        return Registry.register(BuiltInRegistries.PARTICLE_TYPE, ResourceLocation.withDefaultNamespace(name), new SimpleParticleType(false));
    }
}
