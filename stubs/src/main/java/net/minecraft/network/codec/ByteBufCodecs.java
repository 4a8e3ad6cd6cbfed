/* Stand-in for Minecraft's ByteBufCodecs (not the real host). */
package net.minecraft.network.codec;

import java.nio.charset.StandardCharsets;

import io.netty.buffer.ByteBuf;

public interface ByteBufCodecs {
    StreamCodec<ByteBuf, Integer> VAR_INT = StreamCodec.of((buffer, value) -> {
        int rest = value;
        while ((rest & ~0x7F) != 0) {
            buffer.writeByte((rest & 0x7F) | 0x80);
            rest >>>= 7;
        }
        buffer.writeByte(rest);
    }, buffer -> {
        int value = 0;
        for (int shift = 0; shift < 35; shift += 7) {
            byte b = buffer.readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                return value;
            }
        }
        throw new IllegalArgumentException("VarInt too big");
    });
    StreamCodec<ByteBuf, byte[]> BYTE_ARRAY = StreamCodec.of((buffer, value) -> {
        VAR_INT.encode(buffer, value.length);
        buffer.writeBytes(value);
    }, buffer -> {
        byte[] value = new byte[VAR_INT.decode(buffer)];
        buffer.readBytes(value);
        return value;
    });
    StreamCodec<ByteBuf, String> STRING_UTF8 = StreamCodec.of(
            (buffer, value) -> BYTE_ARRAY.encode(buffer, value.getBytes(StandardCharsets.UTF_8)),
            buffer -> new String(BYTE_ARRAY.decode(buffer), StandardCharsets.UTF_8));
}
