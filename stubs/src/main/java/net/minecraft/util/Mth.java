/* Stand-in for Minecraft's Mth (not the real host). */
package net.minecraft.util;

public final class Mth {
    public static final float TWO_PI = (float) (Math.PI * 2);

    /**
     * Exact Math values here, while the game's sin and cos read a lookup table, so results differ
     * slightly.
     */
    public static float sin(float v) { return (float) Math.sin(v); }
    public static float cos(float v) { return (float) Math.cos(v); }
    public static float sqrt(float v) { return (float) Math.sqrt(v); }
    public static int ceil(double v) { return (int) Math.ceil(v); }
    public static int clamp(int v, int min, int max) { return Math.min(Math.max(v, min), max); }
    public static float clamp(float v, float min, float max) { return v < min ? min : Math.min(v, max); }
    public static double clamp(double v, double min, double max) { return v < min ? min : Math.min(v, max); }
    public static float lerp(float t, float start, float end) { return start + t * (end - start); }
    public static double lerp(double t, double start, double end) { return start + t * (end - start); }

    public static float wrapDegrees(float v) {
        float w = v % 360.0F;
        return w >= 180.0F ? w - 360.0F : w < -180.0F ? w + 360.0F : w;
    }

    public static float rotLerp(float t, float start, float end) { return start + t * wrapDegrees(end - start); }

    public static float approach(float value, float target, float step) {
        return value < target ? Math.min(value + Math.abs(step), target) : Math.max(value - Math.abs(step), target);
    }
}
