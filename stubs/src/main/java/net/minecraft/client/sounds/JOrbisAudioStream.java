/* Stand-in for Minecraft's JOrbisAudioStream (not the real host). */
package net.minecraft.client.sounds;

import com.jcraft.jogg.*;
import com.jcraft.jorbis.*;
import java.io.*;
import java.nio.*;
import javax.sound.sampled.*;

public class JOrbisAudioStream implements AudioStream {
    private final InputStream input;
    private final AudioFormat format;
    private final ByteBuffer pcm;

    /**
     * Decodes the whole Ogg Vorbis stream into memory up front, where Minecraft decodes packets
     * lazily as read is called.
     */
    public JOrbisAudioStream(InputStream input) throws IOException {
        this.input = input;
        var sync = new SyncState();
        var stream = new StreamState();
        var page = new Page();
        var packet = new Packet();
        var info = new Info();
        var comment = new Comment();
        var dsp = new DspState();
        var block = new Block(dsp);
        var out = new ByteArrayOutputStream();
        int headers = 0;
        long granule = 0;
        for (int count = 1; count > 0; ) {
            int offset = sync.buffer(4096);
            sync.wrote(Math.max(0, count = input.read(sync.data, offset, 4096)));
            while (sync.pageout(page) == 1) {
                if (headers == 0) stream.init(page.serialno());
                stream.pagein(page);
                granule = Math.max(granule, page.granulepos());
                while (stream.packetout(packet) == 1) {
                    if (headers < 3) {
                        if (info.synthesis_headerin(comment, packet) < 0) throw new IOException("Bad Vorbis header");
                        if (++headers == 3) {
                            dsp.synthesis_init(info);
                            block.init(dsp);
                        }
                        continue;
                    }
                    if (block.synthesis(packet) == 0) dsp.synthesis_blockin(block);
                    float[][][] samples = new float[1][][];
                    int[] index = new int[info.channels];
                    for (int frames; (frames = dsp.synthesis_pcmout(samples, index)) > 0; dsp.synthesis_read(frames))
                        for (int frame = 0; frame < frames; frame++)
                            for (int channel = 0; channel < info.channels; channel++) {
                                int sample = Math.round(Math.max(-1.0F, Math.min(1.0F, samples[0][channel][index[channel] + frame])) * 32767.0F);
                                out.write(sample);
                                out.write(sample >> 8);
                            }
                }
            }
        }
        if (headers < 3) throw new IOException("Not an Ogg Vorbis stream");
        format = new AudioFormat(info.rate, 16, info.channels, true, false);
        pcm = ByteBuffer.wrap(out.toByteArray(), 0, (int) Math.min(out.size(), granule * info.channels * 2));
    }

    @Override public AudioFormat getFormat() { return format; }

    @Override public ByteBuffer read(int size) {
        int length = Math.min(size, pcm.remaining());
        ByteBuffer chunk = pcm.slice(pcm.position(), length).order(ByteOrder.LITTLE_ENDIAN);
        pcm.position(pcm.position() + length);
        return chunk;
    }

    @Override public void close() throws IOException { input.close(); }
}
