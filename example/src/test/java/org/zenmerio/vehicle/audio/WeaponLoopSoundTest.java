/*
 * Plays vehicle weapon sounds through the client sound manager and compares the PCM each channel
 * received with decoded ogg assets. What it expects on a channel is a start sound, an optional
 * repeated loop, and then an end sound. The constructor summons the fire helicopter at the origin
 * and seats a new player in it by right-click. It ticks once so the client copy exists, then takes
 * that copy's turret unit. weapon() builds thrower weapons under audiotest ids for that turret.
 * pcm and ogg turn a channel's bytes and an asset into 16-bit little-endian samples.
 */
package org.zenmerio.vehicle.audio;

import static org.junit.jupiter.api.Assertions.*;
import static org.zenmerio.vehicle.example.ExampleHost.*;

import com.google.gson.JsonParser;
import java.io.*;
import java.nio.*;
import java.util.*;
import javax.sound.sampled.AudioFormat;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.sounds.AbstractSoundInstance;
import net.minecraft.client.sounds.*;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import org.zenmerio.vehicle.custom.VehicleDataManager;
import org.zenmerio.vehicle.entity.vehicle.AbstractVehicle;
import org.zenmerio.vehicle.vehicle.part.WeaponUnit;
import org.zenmerio.vehicle.vehicle.weapon.AbstractVehicleWeapon;

class WeaponLoopSoundTest {
    final Host host = boot();
    /**
     * Channels are in the order their sounds started, so index 0 is the first sound played.
     */
    final List<SoundManager.Channel> channels = host.minecraft().getSoundManager().channels;
    final AbstractVehicle server = summon(host, "ywzj_vehicle:rotary_wing_vehicle", "ywzj_vehicle:fire_helicopter", Vec3.ZERO);
    final WeaponUnit turret;

    WeaponLoopSoundTest() {
        interact(addPlayer(host, Vec3.ZERO), server);
        tick(host, 1);
        // The turret is taken from the client entity, not the server one. Optional.get throws if
        // no part is named turret.
        turret = (WeaponUnit) ((AbstractVehicle) host.client().getEntity(server.getId())).getPartUnit("turret").get();
    }

    @Test
    void attackPlaysShippedSoundAtPivot() throws Exception {
        // The attack key is held for one client tick and then released.
        host.minecraft().options.keyAttack.setDown(true);
        tick(host, 1);
        host.minecraft().options.keyAttack.setDown(false);
        tick(host, 1);
        // The server vehicle is moved to (9, 70, 9). After a tick, the sound's x, y and z must
        // equal the turret pivot on the client copy, so the sound follows the pivot.
        server.moveTo(9, 70, 9, 0, 0);
        tick(host, 1);
        var s = channels.get(0).instance;
        assertEquals(turret.worldPivotPosition(), new Vec3(get(s, "x"), get(s, "y"), get(s, "z")));
        tick(host, 6);
        var f = "ywzj_vehicle:flamethrower/fire_loop_";
        assertPlays(0, f + "start", null, 2 * 2205, f + "end"); // 100 ms: two ticks of start
    }

    @Test
    void loopRepeatsUntilTickBudgetEnds() throws Exception {
        // Fired on five ticks in a row, with 120 as its shoot_interval.
        var tone = weapon("tone", 120);
        for (int i = 0; i < 5; i++) {
            tone.onClientFire();
            tick(host, 1);
        }
        weapon("tone", 0).onClientFire();
        tick(host, 8);
        // Refreshed to tick 5 + ceil(120/50): the end from tick 8; interval 0: 1 tick.
        assertPlays(0, "audiotest:start", "audiotest:loop", 7 * 2205, "audiotest:end");
        assertPlays(1, "audiotest:start", null, 2205, "audiotest:end");
        // Only two channels exist, so the five fires of one weapon kept refreshing a single sound
        // instead of starting new ones.
        assertEquals(2, channels.size());
    }

    @Test
    void foreignStartConvertedBrokenEndSkipped() throws Exception {
        // System.err is captured so the skipped-sound warning can be read. The finally block
        // restores it even if firing throws.
        var old = System.err;
        var err = new ByteArrayOutputStream();
        System.setErr(new PrintStream(err));
        try {
            weapon("mixed", 0).onClientFire();
            tick(host, 3);
        } finally {
            System.setErr(old);
        }
        assertTrue(err.toString().contains("optional weapon sound audiotest:sounds/none.ogg"));
        // Start resampled from 22050 Hz; its fade ends with it.
        assertEquals(2 * ogg("audiotest:start22").length, pcm(0).length, 8);
    }

    @Test
    void brokenLoopLevelChangeAndRemovalCancel() {
        // broken fires first and takes channel 0, which must end up with no PCM at all.
        weapon("broken", 0).onClientFire();
        tick(host, 1);
        var tone = weapon("tone", 120);
        tone.onClientFire();
        // For one tick the client's level is a different level. Then the original is put back
        // before the second fire and the discard.
        host.minecraft().level = new ClientLevel(Level.OVERWORLD);
        tick(host, 1);
        host.minecraft().level = host.client();
        tone.onClientFire();
        server.discard();
        tick(host, 1);
        assertEquals(0, pcm(0).length);
        assertEquals(3, channels.size());
        // Each of the three sounds reports itself stopped, and so does its channel.
        for (var c : channels) assertTrue(((VehicleWeaponLoopSound) c.instance).isStopped() && c.stopped);
    }

    @Test
    void streamFadesInAndOutAndChecksFormat() throws IOException {
        short[] loop = {1000, 1000, 1000};
        // 100 Hz, 16-bit, mono, signed, little-endian. No start or end sound is given, only a
        // three-sample loop.
        var s = new WeaponSoundStream(new AudioFormat(100, 16, 1, true, false), null, loop, null);
        var pcm = ByteBuffer.allocate(24);
        while (pcm.hasRemaining()) pcm.put(s.read(pcm.remaining()));
        s.finish();
        var out = shorts(pcm.flip());
        // 0.1 s = 10 frames: in as (k/9)^2, out after finish as (1 - k/9)^2.
        for (int k = 0; k < 12; k++) assertEquals(Math.round(1000 * sq(Math.min(k, 9) / 9F)), out[k]);
        out = shorts(s.readAll());
        assertEquals(10, out.length);
        for (int k = 0; k < 10; k++) assertEquals(Math.round(1000 * sq(1 - k / 9F)), out[k]);
        // An 8-bit format is rejected with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> new WeaponSoundStream(new AudioFormat(100, 8, 1, true, false), null, loop, null));
    }

    static float sq(float v) {
        return v * v;
    }

    AbstractVehicleWeapon<?> weapon(String id, int interval) {
        // Gson reads the lenient JSON with unquoted keys, so only type and shoot_interval are set.
        var data = VehicleDataManager.parseWeapon(JsonParser.parseString("{type:thrower,shoot_interval:" + interval + "}").getAsJsonObject());
        data.setWeaponId(ResourceLocation.parse("audiotest:" + id));
        return AbstractVehicleWeapon.create(turret.vehicle, turret, 0, data, id);
    }

    // Played: the start, the loop repeated to endAt, then the end.
    void assertPlays(int channel, String start, String loop, int endAt, String end) throws IOException {
        // When no loop is given, the start itself repeats. For example, with endAt 4410 and a
        // start of 3000 samples, samples 3000..4409 are start[0..1409]. The samples after endAt
        // must be exactly the end sound.
        short[] pcm = pcm(channel), first = ogg(start), rep = ogg(loop == null ? start : loop);
        int s = Math.min(first.length, endAt);
        assertArrayEquals(Arrays.copyOf(first, s), Arrays.copyOf(pcm, s));
        for (int i = s; i < endAt; i++) assertEquals(rep[(i - s) % rep.length], pcm[i]);
        assertArrayEquals(ogg(end), Arrays.copyOfRange(pcm, endAt, pcm.length));
    }

    short[] pcm(int channel) {
        return shorts(ByteBuffer.wrap(channels.get(channel).pcm.toByteArray()));
    }

    short[] ogg(String sound) throws IOException {
        // An id such as audiotest:start becomes the classpath resource
        // /assets/audiotest/sounds/start.ogg.
        try (var in = getClass().getResourceAsStream("/assets/" + sound.replace(":", "/sounds/") + ".ogg")) {
            return shorts(new JOrbisAudioStream(in).readAll());
        }
    }

    static short[] shorts(ByteBuffer b) {
        // An odd trailing byte is dropped by the division.
        var s = new short[b.remaining() / 2];
        b.order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(s);
        return s;
    }

    static double get(Object sound, String name) throws Exception {
        // Reads the sound's position field from AbstractSoundInstance by reflection, as a double.
        var field = AbstractSoundInstance.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.getDouble(sound);
    }
}
