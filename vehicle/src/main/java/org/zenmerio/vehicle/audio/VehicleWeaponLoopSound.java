/*
 * Plays a vehicle weapon's firing sound as one client-side streamed sound made of an optional
 * start segment, a repeating loop and an optional end segment. The constructor looks up the start
 * and end events in the weapon's display data. `resolve` picks concrete sounds and forces the main
 * one to stream, and `getStream` decodes all three on a background executor into a
 * `WeaponSoundStream`. Each `refresh` grants a tick budget from the shoot interval, and `tick`
 * follows the weapon pivot and sets finishing once the budget runs out. The finishing and
 * cancelled flags are shared with the loader thread, so a finish or cancel that comes before the
 * stream exists is applied as soon as it is built.
 */
package org.zenmerio.vehicle.audio;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.Sound;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.AudioStream;
import net.minecraft.client.sounds.JOrbisAudioStream;
import net.minecraft.client.sounds.SoundBufferLibrary;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.client.sounds.WeighedSoundEvents;
import net.minecraft.server.packs.resources.ResourceProvider;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

import org.zenmerio.vehicle.YwzjVehicle;
import org.zenmerio.vehicle.client.resource.ClientAssetsManager;
import org.zenmerio.vehicle.client.resource.vehicle.BaseDisplay;
import org.zenmerio.vehicle.vehicle.weapon.AbstractVehicleWeapon;

@OnlyIn(Dist.CLIENT)
public class VehicleWeaponLoopSound extends AbstractTickableSoundInstance {
    private static final float FIRE_VOLUME = 4f;
    private final AbstractVehicleWeapon<?> weapon;
    private final SoundEvent startEvent;
    private final SoundEvent endEvent;
    private Sound startSound;
    private Sound endSound;
    /**
     * Ticks left before the loop is told to finish; `refresh` resets it and `tick` counts it down.
     */
    private long remainingTicks;
    /**
     * Written on the client thread and read by the loader task, hence volatile; this code only
     * ever sets it to true.
     */
    private volatile boolean finishing;
    private volatile boolean cancelled;
    /**
     * Null until the background load completes; it is assigned before the loader checks cancelled
     * and finishing, so a flag set on either thread reaches the stream.
     */
    private volatile WeaponSoundStream stream;

    public VehicleWeaponLoopSound(SoundEvent event, AbstractVehicleWeapon<?> weapon) {
        super(event, SoundSource.PLAYERS, SoundInstance.createUnseededRandom());
        this.weapon = weapon;
        Optional<BaseDisplay> display = ClientAssetsManager.INSTANCE.getWeaponDisplay(weapon.getData().getWeaponId());
        // A missing display or key leaves the event null, which `resolveOptional` turns into no
        // segment.
        startEvent = display.map(value -> value.getSoundEvents().get("fire_loop_start")).orElse(null);
        endEvent = display.map(value -> value.getSoundEvents().get("fire_loop_end")).orElse(null);
        volume = FIRE_VOLUME;
        pitch = 1f;
        // Repetition happens inside the stream, so the engine must not loop the sound itself.
        looping = false;
        delay = 0;
        // Seeds the tick budget and the position before the first tick.
        refresh();
    }

    @Override
    public WeighedSoundEvents resolve(SoundManager manager) {
        var event = super.resolve(manager);
        // Placeholder empty sounds are left alone; any real sound is rebuilt with the stream flag
        // set and every other property copied.
        if (sound != SoundManager.EMPTY_SOUND
                && sound != SoundManager.INTENTIONALLY_EMPTY_SOUND) {
            // Mark the sound as streamed so playback goes through getStream.
            sound = new Sound(sound.getLocation(), sound.getVolume(), sound.getPitch(), sound.getWeight(),
                    sound.getType(), true, sound.shouldPreload(), sound.getAttenuationDistance());
        }
        startSound = resolveOptional(manager, startEvent);
        endSound = resolveOptional(manager, endEvent);
        return event;
    }

    private Sound resolveOptional(SoundManager manager, SoundEvent event) {
        if (event == null) return null;
        var sounds = manager.getSoundEvent(event.getLocation());
        if (sounds == null) return null;
        // Picks one weighted variant; a placeholder result becomes null so that segment is
        // skipped.
        var selected = sounds.getSound(random);
        return selected == SoundManager.EMPTY_SOUND
                || selected == SoundManager.INTENTIONALLY_EMPTY_SOUND ? null : selected;
    }

    @Override
    public CompletableFuture<AudioStream> getStream(SoundBufferLibrary buffers, Sound sound, boolean looping) {
        var resources = Minecraft.getInstance().getResourceManager();
        // Copied to locals so the background task uses the sounds resolved at this moment.
        var intro = startSound;
        var outro = endSound;
        return CompletableFuture.supplyAsync(() -> {
            try {
                // The loop's decoded format becomes the target for intro and outro, so all three
                // share one frame layout.
                var loop = load(resources, sound, null);
                var start = loadOptional(resources, intro, loop.format());
                var end = loadOptional(resources, outro, loop.format());
                var result = new WeaponSoundStream(loop.format(), start, loop.samples(), end);
                stream = result;
                // Applies a cancel or finish that arrived while decoding was still running.
                if (cancelled) result.close(); else if (finishing) result.finish();
                return result;
            } catch (IOException | RuntimeException exception) {
                YwzjVehicle.LOGGER.warn("Unable to load weapon sound sequence {}", getLocation(), exception);
                cancelled = true;
                Minecraft.getInstance().execute(this::cancel);
                // On failure, returns a closed one-sample mono stream; `read` writes nothing once
                // closed, so the engine gets a valid but silent stream.
                var silence = new WeaponSoundStream(new AudioFormat(44100, 16, 1, true, false), null, new short[] {0}, null);
                silence.close();
                return silence;
            }
        }, Util.backgroundExecutor());
    }

    /**
     * A failed optional segment is logged and becomes null, so the sequence plays without it
     * instead of failing.
     */
    private short[] loadOptional(ResourceProvider resources, Sound sound, AudioFormat format) {
        if (sound == null) return null;
        try {
            return load(resources, sound, format).samples();
        } catch (IOException | RuntimeException exception) {
            YwzjVehicle.LOGGER.warn("Unable to load optional weapon sound {}", sound.getPath(), exception);
            return null;
        }
    }

    private Pcm load(ResourceProvider resources, Sound sound, AudioFormat target) throws IOException {
        try (InputStream input = resources.open(sound.getPath());
             var audio = new JOrbisAudioStream(input)) {
            var format = audio.getFormat();
            var decoded = audio.readAll();
            var bytes = new byte[decoded.remaining()];
            decoded.get(bytes);
            if (target != null && !format.matches(target)) {
                try (var source = new AudioInputStream(new ByteArrayInputStream(bytes), format,
                        bytes.length / format.getFrameSize());
                     var converted = AudioSystem.getAudioInputStream(target, source)) {
                    bytes = converted.readAllBytes();
                }
                format = target;
            }
            var samples = new short[bytes.length / Short.BYTES];
            // Reads little-endian 16-bit values; the integer division drops an odd trailing byte.
            // `WeaponSoundStream` rejects formats that are not signed 16-bit little-endian.
            ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(samples);
            return new Pcm(format, samples);
        }
    }

    private record Pcm(AudioFormat format, short[] samples) {}

    public void play() {
        Minecraft.getInstance().getSoundManager().play(this);
    }

    public void cancel() {
        // Set first so that a load finishing at the same time closes its own stream.
        cancelled = true;
        stop();
        if (stream != null) stream.close();
        Minecraft.getInstance().getSoundManager().stop(this);
    }

    public boolean isFinishing() {
        return finishing;
    }

    public void refresh() {
        // Divides the shoot interval by 50, rounds up and floors at 1; for example, 120 gives 2.4,
        // which becomes 3, and 0 gives 1.
        remainingTicks = Math.max(1L, (long) Math.ceil(weapon.getShootInterval() / 50d));
        updatePosition();
    }

    @Override
    public void tick() {
        if (isStopped()) return;
        // Stops the sound when the vehicle is removed or the client is now in a different level.
        if (weapon.getVehicle().isRemoved() || Minecraft.getInstance().level != weapon.getVehicle().level()) {
            cancel();
            return;
        }
        updatePosition();
        // The post-decrement compares the old value, so a budget of 3 compares 3, 2, 1, then 0 and
        // finishes on the fourth tick; a `refresh` before then keeps the loop going.
        if (!finishing && remainingTicks-- <= 0) {
            finishing = true;
            // If the stream is not built yet, the loader applies the flag instead.
            if (stream != null) stream.finish();
        }
    }

    private void updatePosition() {
        Vec3 position = weapon.getWeaponUnit().worldPivotPosition();
        x = position.x;
        y = position.y;
        z = position.z;
    }
}
