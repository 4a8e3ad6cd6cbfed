/* Stand-in for Minecraft's Window (not the real host). */
package com.mojang.blaze3d.platform;

/**
 * Scale is fixed when built; the game's window can change it.
 */
public final class Window {
    private final int width, height;
    private double guiScale = 1;

    public Window(int width, int height) {
        this.width = width;
        this.height = height;
        while (width / (guiScale + 1) >= 320 && height / (guiScale + 1) >= 240) guiScale++;
    }

    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public double getGuiScale() { return guiScale; }
    public int getGuiScaledWidth() { return (int) Math.ceil(width / guiScale); }
    public int getGuiScaledHeight() { return (int) Math.ceil(height / guiScale); }
}
