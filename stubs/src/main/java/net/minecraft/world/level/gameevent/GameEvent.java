/* Stand-in for Minecraft's GameEvent (not the real host). */
package net.minecraft.world.level.gameevent;

import net.minecraft.core.Holder;

public final class GameEvent {
    public static final Holder<GameEvent> BLOCK_CHANGE = Holder.direct(new GameEvent("block_change"));
    public static final Holder<GameEvent> BLOCK_PLACE = Holder.direct(new GameEvent("block_place"));

    private final String name;

    private GameEvent(String name) {
        this.name = name;
    }

    @Override
    public String toString() { return "minecraft:" + name; }
}
