/* Stand-in for Minecraft's Position (not the real host). */
package net.minecraft.core;

public interface Position {
    double x();
    double y();
    double z();
}
