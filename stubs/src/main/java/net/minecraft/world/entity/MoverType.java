/* Stand-in for Minecraft's MoverType (not the real host). */
package net.minecraft.world.entity;

public enum MoverType {
    SELF
}
