/* Stand-in for Minecraft's AudioStream (not the real host). */
package net.minecraft.client.sounds;

import java.io.*;
import java.nio.ByteBuffer;

import javax.sound.sampled.AudioFormat;

public interface AudioStream extends Closeable {
    AudioFormat getFormat();

    ByteBuffer read(int size) throws IOException;

    default ByteBuffer readAll() throws IOException {
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        for (ByteBuffer chunk; (chunk = read(8192)).hasRemaining(); ) {
            byte[] bytes = new byte[chunk.remaining()];
            chunk.get(bytes);
            all.write(bytes);
        }
        return ByteBuffer.wrap(all.toByteArray());
    }
}
