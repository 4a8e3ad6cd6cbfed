/* Stand-in for Minecraft's SoundInstance (not the real host). */
package net.minecraft.client.resources.sounds;

import java.util.concurrent.*;
import net.minecraft.client.sounds.*;
import net.minecraft.resources.*;
import net.minecraft.util.*;

public interface SoundInstance {
    static RandomSource createUnseededRandom() { return RandomSource.create(); }
    ResourceLocation getLocation();
    WeighedSoundEvents resolve(SoundManager manager);
    Sound getSound();
    boolean isLooping();

    default CompletableFuture<AudioStream> getStream(SoundBufferLibrary soundBuffers, Sound sound, boolean looping) {
        return soundBuffers.getStream(sound.getPath(), looping);
    }
}
