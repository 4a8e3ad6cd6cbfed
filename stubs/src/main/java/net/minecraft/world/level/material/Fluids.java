/* Stand-in for Minecraft's Fluids (not the real host). */
package net.minecraft.world.level.material;

public final class Fluids {
    public static final Fluid EMPTY = new Fluid(0);
    public static final Fluid WATER = new Fluid(8);
    public static final Fluid LAVA = new Fluid(8);

}
