/* Stand-in for Minecraft's SoundSource (not the real host). */
package net.minecraft.sounds;

public enum SoundSource {
    BLOCKS, NEUTRAL, PLAYERS
}
