/* Stand-in for Minecraft's Registry (not the real host). */
package net.minecraft.core;

import net.minecraft.resources.*;

public interface Registry<T> {
    T get(ResourceLocation name);
    ResourceLocation getKey(T value);
    boolean containsKey(ResourceLocation name);

    static <V, T extends V> T register(Registry<V> registry, ResourceLocation name, T value) {
        ((MappedRegistry<V>) registry).register(name, value);
        return value;
    }
}
