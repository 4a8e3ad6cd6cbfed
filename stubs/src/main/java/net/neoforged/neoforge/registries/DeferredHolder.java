/* Stand-in for NeoForge's DeferredHolder (not the real host). */
package net.neoforged.neoforge.registries;

import java.util.function.*;
import net.minecraft.resources.*;

public class DeferredHolder<R, T extends R> implements Supplier<T> {
    private final ResourceLocation id;
    T value;

    DeferredHolder(ResourceLocation id) { this.id = id; }

    /**
     * Never reads the registry, unlike NeoForge's lazy binding.
     */
    @Override public T get() {
        if (value == null) throw new NullPointerException("Trying to access unbound value: " + id);
        return value;
    }

    public ResourceLocation getId() { return id; }
}
