/* Stand-in for Minecraft's StreamEncoder (not the real host). */
package net.minecraft.network.codec;

public interface StreamEncoder<O, T> {
    void encode(O buffer, T value);
}
