/* Stand-in for Minecraft's ByteBufCodecs (not the real host). */
package net.minecraft.network.codec;

import java.nio.charset.*;
import io.netty.buffer.*;

public interface ByteBufCodecs {
    StreamCodec<ByteBuf, Integer> VAR_INT = StreamCodec.of((buffer, value) -> {
        int rest = value;
        for (; (rest & ~0x7F) != 0; rest >>>= 7) buffer.writeByte(rest & 0x7F | 0x80);
        buffer.writeByte(rest);
    }, buffer -> {
        int value = 0;
        // Reads on past five bytes, where the game's VarInt reader throws.
        for (int shift = 0, b = 0x80; (b & 0x80) != 0; shift += 7) value |= ((b = buffer.readByte()) & 0x7F) << shift;
        return value;
    });
    StreamCodec<ByteBuf, byte[]> BYTE_ARRAY = StreamCodec.of((buffer, value) -> {
        VAR_INT.encode(buffer, value.length);
        buffer.writeBytes(value);
    }, buffer -> {
        byte[] value = new byte[VAR_INT.decode(buffer)];
        buffer.readBytes(value);
        return value;
    });
    /**
     * Unlike the game's codec, there is no 32767 length cap.
     */
    StreamCodec<ByteBuf, String> STRING_UTF8 = StreamCodec.of(
            (buffer, value) -> BYTE_ARRAY.encode(buffer, value.getBytes(StandardCharsets.UTF_8)),
            buffer -> new String(BYTE_ARRAY.decode(buffer), StandardCharsets.UTF_8));
}
