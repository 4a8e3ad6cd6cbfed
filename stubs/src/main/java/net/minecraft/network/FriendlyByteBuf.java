/* Stand-in for Minecraft's FriendlyByteBuf (not the real host). */
package net.minecraft.network;

import io.netty.buffer.*;
import net.minecraft.network.codec.*;
import net.minecraft.resources.*;

public class FriendlyByteBuf extends WrappedByteBuf {
    public FriendlyByteBuf(ByteBuf source) { super(source); }
    public FriendlyByteBuf writeVarInt(int value) { ByteBufCodecs.VAR_INT.encode(this, value); return this; }
    public int readVarInt() { return ByteBufCodecs.VAR_INT.decode(this); }
    public FriendlyByteBuf writeUtf(String value) { ByteBufCodecs.STRING_UTF8.encode(this, value); return this; }
    public String readUtf() { return ByteBufCodecs.STRING_UTF8.decode(this); }
    public FriendlyByteBuf writeByteArray(byte[] value) { ByteBufCodecs.BYTE_ARRAY.encode(this, value); return this; }
    public byte[] readByteArray() { return ByteBufCodecs.BYTE_ARRAY.decode(this); }
    public FriendlyByteBuf writeResourceLocation(ResourceLocation value) { return writeUtf(value.toString()); }
    public ResourceLocation readResourceLocation() { return ResourceLocation.parse(readUtf()); }
}
