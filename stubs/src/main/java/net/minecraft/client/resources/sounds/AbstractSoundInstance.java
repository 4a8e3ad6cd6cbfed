/* Stand-in for Minecraft's AbstractSoundInstance (not the real host). */
package net.minecraft.client.resources.sounds;

import net.minecraft.client.sounds.*;
import net.minecraft.resources.*;
import net.minecraft.sounds.*;
import net.minecraft.util.*;

public abstract class AbstractSoundInstance implements SoundInstance {
    protected Sound sound;
    protected final SoundSource source;
    protected final ResourceLocation location;
    protected float volume = 1.0F, pitch = 1.0F;
    protected double x, y, z;
    protected boolean looping;
    protected int delay;
    protected final RandomSource random;

    protected AbstractSoundInstance(SoundEvent event, SoundSource source, RandomSource random) {
        this.location = event.getLocation();
        this.source = source;
        this.random = random;
    }

    @Override public ResourceLocation getLocation() { return location; }

    /**
     * There is no special case for the intentionally-empty location here, unlike Minecraft, which
     * maps it straight to its intentionally-empty sound and event.
     */
    @Override public WeighedSoundEvents resolve(SoundManager manager) {
        WeighedSoundEvents events = manager.getSoundEvent(location);
        sound = events == null ? SoundManager.EMPTY_SOUND : events.getSound(random);
        return events;
    }

    @Override public Sound getSound() { return sound; }
    @Override public boolean isLooping() { return looping; }
}
