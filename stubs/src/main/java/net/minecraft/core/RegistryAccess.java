/* Stand-in for Minecraft's RegistryAccess (not the real host). */
package net.minecraft.core;

public interface RegistryAccess extends HolderLookup.Provider {
    RegistryAccess EMPTY = new RegistryAccess() { };
}
