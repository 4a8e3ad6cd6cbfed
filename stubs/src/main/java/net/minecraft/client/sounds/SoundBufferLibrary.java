/* Stand-in for Minecraft's SoundBufferLibrary (not the real host). */
package net.minecraft.client.sounds;

import java.io.*;
import java.util.concurrent.CompletableFuture;

import net.minecraft.Util;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceProvider;

public class SoundBufferLibrary {
    private final ResourceProvider resourceManager;

    public SoundBufferLibrary(ResourceProvider resourceManager) {
        this.resourceManager = resourceManager;
    }

    public CompletableFuture<AudioStream> getStream(ResourceLocation location, boolean looping) {
        return CompletableFuture.supplyAsync(() -> {
            try (InputStream input = resourceManager.open(location)) {
                return new JOrbisAudioStream(input);
            } catch (IOException exception) {
                throw new UncheckedIOException(exception);
            }
        }, Util.backgroundExecutor());
    }
}
