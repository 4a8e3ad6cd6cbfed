package org.zenmerio.vehicle.audio;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonParser;

import java.io.*;
import java.nio.*;
import java.util.Arrays;

import javax.sound.sampled.AudioFormat;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.sounds.AbstractSoundInstance;
import net.minecraft.client.sounds.*;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;
import org.zenmerio.vehicle.custom.VehicleDataManager;
import org.zenmerio.vehicle.entity.vehicle.AbstractVehicle;
import org.zenmerio.vehicle.example.ExampleHost;
import org.zenmerio.vehicle.vehicle.part.WeaponUnit;
import org.zenmerio.vehicle.vehicle.weapon.AbstractVehicleWeapon;

class WeaponLoopSoundTest {
    final ExampleHost.Host host = ExampleHost.boot();
    final Player player = ExampleHost.addPlayer(host, new Vec3(0, 64, 0));
    final AbstractVehicle server = ExampleHost.summon(host, "ywzj_vehicle:rotary_wing_vehicle", "ywzj_vehicle:fire_helicopter", player.position());
    final WeaponUnit turret;

    WeaponLoopSoundTest() {
        ExampleHost.interact(player, server);
        ExampleHost.tick(host, 1);
        turret = (WeaponUnit) ((AbstractVehicle) host.client().getEntity(server.getId())).getPartUnit("turret").get();
    }

    @Test
    void attackPlaysShippedStartThenEndFollowingThePivot() throws Exception {
        host.minecraft().options.keyAttack.setDown(true);
        ExampleHost.tick(host, 1);
        host.minecraft().options.keyAttack.setDown(false);
        ExampleHost.tick(host, 1);
        server.moveTo(5, 70, 5, 0, 0);
        ExampleHost.tick(host, 1);
        assertEquals(turret.worldPivotPosition(), pos(channel(0).instance));
        assertTrue(turret.worldPivotPosition().x > 4);
        ExampleHost.tick(host, 6);
        assertEquals(1, channels().size());
        assertEquals("ywzj_vehicle:flamethrower.fire_loop", channel(0).instance.getLocation().toString());
        // Interval 100 ms: two ticks of the start, then the end.
        assertPlays(0, ogg("ywzj_vehicle:flamethrower/fire_loop_start"), null, 4410, ogg("ywzj_vehicle:flamethrower/fire_loop_end"));
    }

    @Test
    void refreshedLoopRepeatsThenEndsAfterItsTickBudget() throws Exception {
        var tone = weapon("tone", 120);
        for (int i = 0; i < 5; i++) {
            tone.onClientFire();
            host.minecraft().tick();
        }
        weapon("tone", 0).onClientFire();
        for (int i = 0; i < 8; i++) host.minecraft().tick();
        assertEquals(2, channels().size());
        // Last refresh before tick 5, budget ceil(120/50) = 3: the end starts at tick 8; budget 1 gives tick 2.
        assertPlays(0, ogg("audiotest:start"), ogg("audiotest:loop"), 7 * 2205, ogg("audiotest:end"));
        assertPlays(1, ogg("audiotest:start"), null, 2205, ogg("audiotest:end"));
    }

    @Test
    void convertsSkipsBrokenEndAndSilencesBrokenLoop() throws Exception {
        var err = new ByteArrayOutputStream();
        var old = System.err;
        System.setErr(new PrintStream(err, true));
        try {
            weapon("mixed", 0).onClientFire();
            weapon("broken", 0).onClientFire();
            for (int i = 0; i < 4; i++) host.minecraft().tick();
        } finally {
            System.setErr(old);
        }
        assertTrue(err.toString().contains("Unable to load optional weapon sound audiotest:sounds/none.ogg"));
        // The 22050 Hz start is resampled to twice its frames at 44100; its fade ends with it.
        assertEquals(new AudioFormat(44100, 16, 1, true, false).toString(), channel(0).format.toString());
        assertEquals(2 * ogg("audiotest:start22").length, pcm(0).length, 8);
        assertTrue(((VehicleWeaponLoopSound) channel(1).instance).isStopped() && channel(1).stopped);
        assertEquals(0, pcm(1).length);
    }

    @Test
    void cancelledOnLevelChangeAndVehicleRemoval() throws Exception {
        var tone = weapon("tone", 120);
        tone.onClientFire();
        host.minecraft().level = new ClientLevel(Level.OVERWORLD);
        host.minecraft().tick();
        host.minecraft().level = host.client();
        tone.onClientFire();
        server.discard();
        ExampleHost.tick(host, 1);
        for (var c : channels()) assertTrue(((VehicleWeaponLoopSound) c.instance).isStopped() && c.stopped);
        assertEquals(2, channels().size());
    }

    @Test
    void streamPhases() throws IOException {
        var f = new AudioFormat(100, 16, 1, true, false);
        short[] loop = {1000, 1000, 1000, 1000};
        var s = new WeaponSoundStream(f, null, loop, null);
        var in = take(s, 12);
        for (int k = 0; k < 12; k++) assertEquals(Math.round(1000 * gain(Math.min(k, 9))), in[k]);
        s.finish();
        var out = shorts(s.readAll());
        assertEquals(10, out.length);
        for (int k = 0; k < 10; k++) assertEquals(Math.round(1000 * fade(k)), out[k]);
        s = new WeaponSoundStream(f, null, loop, null);
        take(s, 5);
        s.finish();
        assertEquals(Math.round(1000 * gain(5)), shorts(s.readAll())[0]);
        s = new WeaponSoundStream(f, new short[] {2000, 2000, 2000}, loop, null);
        take(s, 1);
        s.finish();
        assertArrayEquals(new short[] {2000, (short) Math.round(2000 * fade(1))}, shorts(s.readAll()));
        s = new WeaponSoundStream(f, new short[] {1, 2}, new short[] {3, 4, 5}, new short[] {6, 7});
        assertArrayEquals(new short[] {1, 2, 3, 4, 5, 3, 4}, take(s, 7));
        s.finish();
        assertArrayEquals(new short[] {6, 7}, shorts(s.readAll()));
        s.close();
        assertFalse(s.read(100).hasRemaining());
        for (var bad : new AudioFormat[] {new AudioFormat(100, 8, 1, true, false), new AudioFormat(100, 16, 1, true, true),
                new AudioFormat(100, 16, 2, true, false)}) {
            assertThrows(IllegalArgumentException.class, () -> new WeaponSoundStream(bad, null, new short[3], null));
        }
    }

    static float gain(int k) {
        return (k / 9f) * (k / 9f);
    }

    static float fade(int k) {
        return (1 - k / 9f) * (1 - k / 9f);
    }

    AbstractVehicleWeapon<?> weapon(String id, int interval) {
        var data = VehicleDataManager.parseWeapon(JsonParser.parseString("{type:thrower,shoot_interval:" + interval + "}").getAsJsonObject());
        data.setWeaponId(ResourceLocation.fromNamespaceAndPath("audiotest", id));
        return AbstractVehicleWeapon.create(turret.vehicle, turret, 0, data, id);
    }

    // The channel's PCM: the start, the loop repeated up to endAt, then the whole end.
    void assertPlays(int channel, short[] start, short[] loop, int endAt, short[] end) {
        var pcm = pcm(channel);
        int s = Math.min(start.length, endAt);
        assertArrayEquals(Arrays.copyOf(start, s), Arrays.copyOf(pcm, s));
        for (int i = s; i < endAt; i++) assertEquals(loop[(i - s) % loop.length], pcm[i]);
        assertArrayEquals(end, Arrays.copyOfRange(pcm, endAt, pcm.length));
    }

    java.util.List<SoundManager.Channel> channels() {
        return host.minecraft().getSoundManager().channels;
    }

    SoundManager.Channel channel(int i) {
        return channels().get(i);
    }

    short[] pcm(int i) {
        return shorts(ByteBuffer.wrap(channel(i).pcm.toByteArray()));
    }

    short[] ogg(String sound) throws IOException {
        var rl = ResourceLocation.parse(sound);
        try (var in = host.minecraft().getResourceManager().open(ResourceLocation.fromNamespaceAndPath(rl.getNamespace(), "sounds/" + rl.getPath() + ".ogg"))) {
            return shorts(new JOrbisAudioStream(in).readAll());
        }
    }

    static short[] take(AudioStream s, int frames) throws IOException {
        var out = ByteBuffer.allocate(frames * 2);
        while (out.hasRemaining()) out.put(s.read(out.remaining()));
        return shorts(out.flip());
    }

    static short[] shorts(ByteBuffer b) {
        var s = new short[b.remaining() / 2];
        b.order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(s);
        return s;
    }

    static Vec3 pos(Object sound) throws ReflectiveOperationException {
        double[] v = new double[3];
        for (int i = 0; i < 3; i++) {
            var field = AbstractSoundInstance.class.getDeclaredField("xyz".substring(i, i + 1));
            field.setAccessible(true);
            v[i] = field.getDouble(sound);
        }
        return new Vec3(v[0], v[1], v[2]);
    }
}
