/* Stand-in for Minecraft's GameEvent (not the real host). */
package net.minecraft.world.level.gameevent;

import net.minecraft.core.*;

public record GameEvent(String name) {
    public static final Holder<GameEvent> BLOCK_CHANGE = Holder.direct(new GameEvent("block_change")), BLOCK_PLACE = Holder.direct(new GameEvent("block_place"));

    @Override public String toString() { return "minecraft:" + name; }
}
