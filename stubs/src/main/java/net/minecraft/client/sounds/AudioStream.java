/* Stand-in for Minecraft's AudioStream (not the real host). */
package net.minecraft.client.sounds;

import java.io.*;
import java.nio.*;
import java.nio.channels.*;
import javax.sound.sampled.*;

public interface AudioStream extends Closeable {
    AudioFormat getFormat();
    ByteBuffer read(int size) throws IOException;

    default ByteBuffer readAll() throws IOException {
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        for (ByteBuffer chunk; (chunk = read(8192)).hasRemaining(); ) Channels.newChannel(all).write(chunk);
        return ByteBuffer.wrap(all.toByteArray());
    }
}
