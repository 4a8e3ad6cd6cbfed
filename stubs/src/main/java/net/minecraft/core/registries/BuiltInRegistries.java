/* Stand-in for Minecraft's BuiltInRegistries (not the real host). */
package net.minecraft.core.registries;

import net.minecraft.core.*;
import net.minecraft.core.particles.*;
import net.minecraft.world.entity.*;
import net.minecraft.world.item.*;

public class BuiltInRegistries {
    public static final Registry<EntityType<?>> ENTITY_TYPE = new MappedRegistry<>(Registries.ENTITY_TYPE);
    public static final Registry<ParticleType<?>> PARTICLE_TYPE = new MappedRegistry<>(Registries.PARTICLE_TYPE);
    public static final Registry<Item> ITEM = new MappedRegistry<>(Registries.ITEM);

    static {
        // Touching these fields initializes ParticleTypes and Items when this class loads, where
        // Minecraft fills its registries in an explicit bootstrap step.
        java.util.Objects.hash(ParticleTypes.FLAME, Items.CHAIN);
    }
}
