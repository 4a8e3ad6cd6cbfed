/* Stand-in for Minecraft's HolderLookup (not the real host). */
package net.minecraft.core;

public interface HolderLookup<T> {
    interface Provider {
    }
}
