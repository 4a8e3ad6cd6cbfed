/* Stand-in for Minecraft's SoundEvents (not the real host). */
package net.minecraft.sounds;

import net.minecraft.resources.*;

/**
 * Not registered here, unlike the game's sound events.
 */
public final class SoundEvents {
    public static final SoundEvent FIRECHARGE_USE = event("item.firecharge.use"), GENERIC_EXTINGUISH_FIRE = event("entity.generic.extinguish_fire"),
            CANDLE_EXTINGUISH = event("block.candle.extinguish");

    private static SoundEvent event(String path) { return SoundEvent.createVariableRangeEvent(ResourceLocation.withDefaultNamespace(path)); }
}
