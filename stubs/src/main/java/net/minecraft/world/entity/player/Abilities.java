/* Stand-in for Minecraft's Abilities (not the real host). */
package net.minecraft.world.entity.player;

public class Abilities {
    public boolean instabuild;
}
