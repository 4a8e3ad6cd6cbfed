/* Stand-in for Minecraft's SoundManager (not the real host). */
package net.minecraft.client.sounds;

import com.google.gson.*;

import java.io.*;
import java.nio.ByteBuffer;
import java.nio.file.Path;
import java.util.*;
import java.util.Map.Entry;

import javax.sound.sampled.*;

import net.minecraft.client.resources.sounds.*;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.*;

public class SoundManager {
    public static final Sound EMPTY_SOUND = new Sound(ResourceLocation.withDefaultNamespace("empty"), 1, 1, 1, Sound.Type.FILE, false, false, 16);
    public static final Sound INTENTIONALLY_EMPTY_SOUND =
            new Sound(ResourceLocation.withDefaultNamespace("intentionally_empty"), 1, 1, 1, Sound.Type.FILE, false, false, 16);
    public final List<Channel> channels = new ArrayList<>();
    private final Map<ResourceLocation, WeighedSoundEvents> registry = new HashMap<>();
    private final SoundBufferLibrary soundBuffers;

    public SoundManager(ResourceManager resources) {
        soundBuffers = new SoundBufferLibrary(resources);
        for (String namespace : resources.getNamespaces()) {
            Optional<Resource> file = resources.getResource(ResourceLocation.fromNamespaceAndPath(namespace, "sounds.json"));
            if (file.isEmpty()) continue;
            try (Reader reader = file.get().openAsReader()) {
                for (Entry<String, JsonElement> event : JsonParser.parseReader(reader).getAsJsonObject().entrySet()) {
                    WeighedSoundEvents events = registry.computeIfAbsent(ResourceLocation.fromNamespaceAndPath(namespace, event.getKey()), key -> new WeighedSoundEvents());
                    for (JsonElement element : event.getValue().getAsJsonObject().getAsJsonArray("sounds")) {
                        JsonObject entry = element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
                        String name = element.isJsonObject() ? entry.get("name").getAsString() : element.getAsString();
                        events.addSound(new Sound(name.contains(":") ? ResourceLocation.parse(name) : ResourceLocation.fromNamespaceAndPath(namespace, name),
                                number(entry, "volume", 1), number(entry, "pitch", 1), (int) number(entry, "weight", 1),
                                entry.has("type") && entry.get("type").getAsString().equals("event") ? Sound.Type.SOUND_EVENT : Sound.Type.FILE,
                                entry.has("stream") && entry.get("stream").getAsBoolean(), entry.has("preload") && entry.get("preload").getAsBoolean(),
                                (int) number(entry, "attenuation_distance", 16)));
                    }
                }
            } catch (IOException exception) {
                throw new UncheckedIOException(exception);
            }
        }
    }

    private static float number(JsonObject entry, String key, float fallback) {
        return entry.has(key) ? entry.get(key).getAsFloat() : fallback;
    }

    public WeighedSoundEvents getSoundEvent(ResourceLocation location) {
        return registry.get(location);
    }

    public void play(SoundInstance instance) {
        WeighedSoundEvents events = instance.resolve(this);
        Sound sound = instance.getSound();
        if (events == null || sound == EMPTY_SOUND || sound == INTENTIONALLY_EMPTY_SOUND) return;
        AudioStream stream = (sound.shouldStream() ? instance.getStream(soundBuffers, sound, instance.isLooping())
                : soundBuffers.getStream(sound.getPath(), instance.isLooping())).join();
        channels.add(new Channel(instance, stream));
    }

    public void stop(SoundInstance instance) {
        for (Channel channel : channels) {
            if (channel.instance == instance) channel.stop();
        }
    }

    public void tick() {
        for (Channel channel : List.copyOf(channels)) {
            if (channel.stopped) continue;
            if (channel.instance instanceof AbstractTickableSoundInstance tickable) {
                tickable.tick();
                if (tickable.isStopped()) {
                    channel.stop();
                    continue;
                }
            }
            channel.pull();
        }
    }

    public static final class Channel {
        public final SoundInstance instance;
        public final AudioFormat format;
        public final ByteArrayOutputStream pcm = new ByteArrayOutputStream();
        private final AudioStream stream;
        public boolean stopped;

        private Channel(SoundInstance instance, AudioStream stream) {
            this.instance = instance;
            this.stream = stream;
            this.format = stream.getFormat();
        }

        private void pull() {
            int wanted = Math.round(format.getFrameRate() / 20.0F) * format.getFrameSize();
            try {
                for (ByteBuffer chunk; wanted > 0 && (chunk = stream.read(wanted)).hasRemaining(); ) {
                    wanted -= chunk.remaining();
                    byte[] bytes = new byte[chunk.remaining()];
                    chunk.get(bytes);
                    pcm.write(bytes);
                }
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

        public void writeWav(Path path) throws IOException {
            byte[] bytes = pcm.toByteArray();
            AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(bytes), format, bytes.length / format.getFrameSize()),
                    AudioFileFormat.Type.WAVE, path.toFile());
        }
    }
}
