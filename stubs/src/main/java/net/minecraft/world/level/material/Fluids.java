/* Stand-in for Minecraft's Fluids (not the real host). */
package net.minecraft.world.level.material;

public final class Fluids {
    public static final Fluid EMPTY = new Fluid(0), WATER = new Fluid(8), LAVA = new Fluid(8);
}
