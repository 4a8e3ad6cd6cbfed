/* Stand-in for Minecraft's SpriteSet (not the real host). */
package net.minecraft.client.particle;

public interface SpriteSet { }
