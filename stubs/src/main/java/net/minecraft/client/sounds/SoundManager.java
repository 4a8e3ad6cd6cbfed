/* Stand-in for Minecraft's SoundManager (not the real host). */
package net.minecraft.client.sounds;

import com.google.gson.*;
import java.io.*;
import java.nio.*;
import java.nio.channels.*;
import java.util.*;
import javax.sound.sampled.*;
import net.minecraft.client.resources.sounds.*;
import net.minecraft.resources.*;
import net.minecraft.server.packs.resources.*;

public class SoundManager {
    public static final Sound EMPTY_SOUND = empty("empty"), INTENTIONALLY_EMPTY_SOUND = empty("intentionally_empty");
    public final List<Channel> channels = new ArrayList<>();
    private final Map<ResourceLocation, WeighedSoundEvents> registry = new HashMap<>();
    private final SoundBufferLibrary soundBuffers;

    public SoundManager(ResourceManager resources) {
        soundBuffers = new SoundBufferLibrary(resources);
        // Each event's replace flag is ignored, so sounds from several packs accumulate; Minecraft
        // drops earlier sounds when it is set.
        resources.readJson("sounds.json", (namespace, json) -> json.entrySet().forEach(event -> {
            WeighedSoundEvents events = registry.computeIfAbsent(ResourceLocation.fromNamespaceAndPath(namespace, event.getKey()), key -> new WeighedSoundEvents());
            for (JsonElement element : event.getValue().getAsJsonObject().getAsJsonArray("sounds")) {
                Entry e = element.isJsonObject() ? new Gson().fromJson(element, Entry.class) : new Entry();
                if (!element.isJsonObject()) e.name = element.getAsString();
                events.addSound(new Sound(e.name.contains(":") ? ResourceLocation.parse(e.name) : ResourceLocation.fromNamespaceAndPath(namespace, e.name),
                        e.volume, e.pitch, e.weight, e.type.equals("event") ? Sound.Type.SOUND_EVENT : Sound.Type.FILE, e.stream, e.preload, e.attenuation_distance));
            }
        }));
    }

    private static Sound empty(String name) { return new Sound(ResourceLocation.withDefaultNamespace(name), 1, 1, 1, Sound.Type.FILE, false, false, 16); }
    public WeighedSoundEvents getSoundEvent(ResourceLocation location) { return registry.get(location); }

    /**
     * Decodes on the calling thread and buffers audio into a channel, where Minecraft hands the
     * sound to its OpenAL engine.
     */
    public void play(SoundInstance instance) {
        WeighedSoundEvents events = instance.resolve(this);
        Sound sound = instance.getSound();
        if (events == null || sound == EMPTY_SOUND || sound == INTENTIONALLY_EMPTY_SOUND) return;
        // Non-streamed sounds are decoded like streamed ones here, where Minecraft loads them
        // whole into a cached buffer.
        channels.add(new Channel(instance, (sound.shouldStream() ? instance.getStream(soundBuffers, sound, instance.isLooping())
                : soundBuffers.getStream(sound.getPath(), instance.isLooping())).join()));
    }

    public void stop(SoundInstance instance) { for (Channel channel : channels) if (channel.instance == instance) channel.stop(); }

    public void tick() {
        for (Channel channel : List.copyOf(channels)) {
            if (channel.stopped) continue;
            if (channel.instance instanceof AbstractTickableSoundInstance tickable) tickable.tick();
            if (channel.instance instanceof AbstractTickableSoundInstance tickable && tickable.isStopped()) channel.stop();
            else channel.pull();
        }
    }

    private static class Entry {
        String name, type = "file";
        float volume = 1, pitch = 1;
        int weight = 1, attenuation_distance = 16;
        boolean stream, preload;
    }

    public static final class Channel {
        public final SoundInstance instance;
        public final ByteArrayOutputStream pcm = new ByteArrayOutputStream();
        private final WritableByteChannel out = Channels.newChannel(pcm);
        private final AudioStream stream;
        private final AudioFormat format;
        public boolean stopped;

        private Channel(SoundInstance instance, AudioStream stream) {
            this.instance = instance;
            this.stream = stream;
            format = stream.getFormat();
        }

        private void pull() {
            // Copies one tick of audio into pcm instead of real-time playback; at 44100 Hz stereo
            // 16-bit that is 2205 frames, 8820 bytes.
            int wanted = Math.round(format.getFrameRate() / 20.0F) * format.getFrameSize();
            try {
                for (ByteBuffer chunk; wanted > 0 && (chunk = stream.read(wanted)).hasRemaining(); ) wanted -= out.write(chunk);
            } catch (IOException exception) {
                throw new UncheckedIOException(exception);
            }
            if (wanted > 0) stop();
        }

        private void stop() {
            stopped = true;
            try {
                stream.close();
            } catch (IOException exception) {
                throw new UncheckedIOException(exception);
            }
        }
    }
}
