/* Stand-in for Minecraft's OptionInstance (not the real host). */
package net.minecraft.client;

public record OptionInstance<T>(T get) { }
