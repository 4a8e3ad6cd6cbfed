/* Stand-in for Minecraft's SoundBufferLibrary (not the real host). */
package net.minecraft.client.sounds;

import java.io.*;
import java.util.concurrent.*;
import net.minecraft.*;
import net.minecraft.resources.*;
import net.minecraft.server.packs.resources.*;

public record SoundBufferLibrary(ResourceProvider resourceManager) {
    /**
     * The looping flag is ignored here, where Minecraft wraps the stream so it restarts at its
     * end.
     */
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
