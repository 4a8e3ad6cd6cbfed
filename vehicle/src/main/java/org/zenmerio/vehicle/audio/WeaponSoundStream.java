/*
 * Generates signed 16-bit little-endian PCM for one continuous weapon sound: an optional start
 * segment played once, then a loop repeated until `finish`, then either the end segment or a short
 * fade-out of whatever segment was playing. `read` moves a small state machine forward one frame
 * at a time, tracking the sample position in the current segment and the gain. `finish` and
 * `close` may be called from other threads and only set flags that `read` checks at every frame.
 */
package org.zenmerio.vehicle.audio;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.sound.sampled.AudioFormat;

import net.minecraft.client.sounds.AudioStream;

final class WeaponSoundStream implements AudioStream {
    private enum Phase { START, LOOP, END, FADE, DONE }

    private final AudioFormat format;
    private final short[] start;
    private final short[] loop;
    private final short[] end;
    private final int channels;
    /**
     * 0.1 s of frames, for example 4410 at 44100 Hz; at least 2 so that `fadeFrames - 1` in
     * `currentGain` is never zero.
     */
    private final int fadeFrames;
    /**
     * Caps each read at 25 ms, for example 1103 frames at 44100 Hz, so a `finish` call is heard
     * quickly.
     */
    private final int bufferFrames;
    private Phase phase;
    /**
     * An index into the current segment's array, counted in samples rather than frames.
     */
    private int position;
    /**
     * Loop frames played so far, capped at `fadeFrames`; it drives the fade-in.
     */
    private int loopFrames;
    private int fadePosition;
    private float fadeStartGain = 1f;
    private short[] fadingSamples;
    private volatile boolean finishing;
    private volatile boolean closed;

    WeaponSoundStream(AudioFormat format, short[] start, short[] loop, short[] end) {
        this.format = format;
        channels = format.getChannels();
        if (format.getSampleSizeInBits() != Short.SIZE || format.isBigEndian()
                || !AudioFormat.Encoding.PCM_SIGNED.equals(format.getEncoding()) || loop.length == 0
                || loop.length % channels != 0 || (start != null && start.length % channels != 0)
                || (end != null && end.length % channels != 0)) {
            throw new IllegalArgumentException("Expected complete signed 16-bit little-endian PCM frames");
        }
        // Empty arrays are treated as absent segments.
        this.start = start != null && start.length > 0 ? start : null;
        this.loop = loop;
        this.end = end != null && end.length > 0 ? end : null;
        phase = this.start == null ? Phase.LOOP : Phase.START;
        fadeFrames = Math.max(2, Math.round(format.getSampleRate() * 0.1f));
        bufferFrames = Math.max(1, Math.round(format.getSampleRate() * 0.025f));
    }

    void finish() { finishing = true; }

    @Override
    public AudioFormat getFormat() {
        return format;
    }

    @Override
    public ByteBuffer read(int size) {
        // Converts the byte size into whole frames, for example 4096 bytes of stereo gives 1024
        // frames, then caps it at `bufferFrames`.
        var frames = Math.min(bufferFrames, size / (channels * Short.BYTES));
        var output = ByteBuffer.allocateDirect(frames * channels * Short.BYTES).order(ByteOrder.LITTLE_ENDIAN);
        for (var frame = 0; frame < frames && !closed && phase != Phase.DONE; frame++) {
            if (finishing && (phase == Phase.START || phase == Phase.LOOP)) {
                if (end != null) {
                    phase = Phase.END;
                    position = 0;
                } else {
                    // Starting from the current gain keeps a fade that begins during the fade-in
                    // from jumping up; the position is kept, so the fade continues the same
                    // segment.
                    fadeStartGain = currentGain();
                    fadingSamples = phase == Phase.START ? start : loop;
                    phase = Phase.FADE;
                    fadePosition = 0;
                }
            }
            var samples = phase == Phase.START ? start : phase == Phase.END ? end : loop;
            if (phase == Phase.FADE) samples = fadingSamples;
            var gain = currentGain();
            for (var channel = 0; channel < channels; channel++) {
                output.putShort((short) Math.round(samples[position++] * gain));
            }
            if (phase == Phase.LOOP) loopFrames = Math.min(loopFrames + 1, fadeFrames);
            // A fade over the loop wraps back to its start until the fade length has passed; a
            // fade over the start segment also ends when that segment runs out.
            if (phase == Phase.FADE && ++fadePosition >= fadeFrames) phase = Phase.DONE;
            if (position >= samples.length) {
                position = 0;
                if (phase == Phase.START) {
                    phase = Phase.LOOP;
                } else if (phase == Phase.END || phase == Phase.FADE && samples == start) {
                    phase = Phase.DONE;
                }
            }
        }
        // Flips so the buffer covers only the frames written, which can be none once closed or
        // done.
        return output.flip();
    }

    private float currentGain() {
        if (phase == Phase.FADE) {
            // Quadratic ease-out: halfway through a 4410-frame fade, remaining is 0.5 and the gain
            // is 0.25 times `fadeStartGain`.
            var remaining = 1f - fadePosition / (float) (fadeFrames - 1);
            return fadeStartGain * remaining * remaining;
        }
        // Without a start segment, the loop is faded in over the fade length.
        if (phase == Phase.LOOP && start == null && loopFrames < fadeFrames) {
            var elapsed = loopFrames / (float) (fadeFrames - 1);
            return elapsed * elapsed;
        }
        return 1f;
    }

    @Override
    public void close() { closed = true; }
}
