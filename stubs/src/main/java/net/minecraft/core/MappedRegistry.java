/* Stand-in for Minecraft's MappedRegistry (not the real host). */
package net.minecraft.core;

import java.util.*;
import net.minecraft.resources.*;

public class MappedRegistry<T> implements Registry<T> {
    private final Map<ResourceLocation, T> byName = new HashMap<>();
    private final Map<T, ResourceLocation> byValue = new IdentityHashMap<>();

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) { }
    /**
     * A repeated name overwrites here, where Minecraft throws on a duplicate key or value.
     */
    public void register(ResourceLocation name, T value) { byName.put(name, value); byValue.put(value, name); }
    @Override public T get(ResourceLocation name) { return byName.get(name); }
    @Override public ResourceLocation getKey(T value) { return byValue.get(value); }
    @Override public boolean containsKey(ResourceLocation name) { return byName.containsKey(name); }
}
