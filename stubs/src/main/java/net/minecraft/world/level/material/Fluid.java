/* Stand-in for Minecraft's Fluid (not the real host). */
package net.minecraft.world.level.material;

public class Fluid {
    private final FluidState defaultState;

    Fluid(int sourceAmount) { defaultState = new FluidState(this, sourceAmount); }
    public FluidState defaultFluidState() { return defaultState; }
}
