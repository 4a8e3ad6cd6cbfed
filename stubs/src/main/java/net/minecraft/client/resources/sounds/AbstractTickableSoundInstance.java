/* Stand-in for Minecraft's AbstractTickableSoundInstance (not the real host). */
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.*;
import net.minecraft.util.*;

public abstract class AbstractTickableSoundInstance extends AbstractSoundInstance {
    private boolean stopped;

    protected AbstractTickableSoundInstance(SoundEvent event, SoundSource source, RandomSource random) { super(event, source, random); }
    public boolean isStopped() { return stopped; }
    protected final void stop() { stopped = true; looping = false; }
    public abstract void tick();
}
