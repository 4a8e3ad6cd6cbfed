/*
 * Static helpers for drawing and formatting HUD text with the game font. Every draw call goes
 * through the pose stack, so text can sit at fractional coordinates. The centered and
 * right-aligned variants shift x by the measured text width and then share the same push,
 * translate and pop path. The formatting helpers turn energy and seconds into signed
 * hours:minutes:seconds strings.
 */
package org.zenmerio.vehicle.util;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public final class VehicleHudText {
    public static final int LINE_HEIGHT = 12;

    public static int width(String text) {
        return text == null ? 0 : Minecraft.getInstance().font.width(text);
    }

    /**
     * Draws the label in fixed green, then the value in a column at least 54 px from x, or 10 px
     * past the label when the label is wider, so that short labels line up.
     */
    public static void telemetry(GuiGraphics graphics, Component label, Component value, float x, float y, int valueColor) {
        drawString(graphics, label, x, y, 0xDD00FF00);
        int valueX = Math.max(54, Minecraft.getInstance().font.width(label) + 10);
        drawString(graphics, value, x + valueX, y, valueColor);
    }

    /**
     * Returns the text unchanged when it fits. Otherwise it cuts the text to maxWidth minus the
     * width of "..." and adds the dots, or returns "" when even the dots do not fit.
     */
    public static String truncate(String text, int maxWidth) {
        if (width(text) <= maxWidth) {
            return text;
        }
        String suffix = "...";
        if (width(suffix) > maxWidth) {
            return "";
        }
        return Minecraft.getInstance().font.plainSubstrByWidth(text, maxWidth - width(suffix)) + suffix;
    }

    /**
     * Energy divided by per-tick drain gives ticks left, and dividing by 20 ticks per second gives
     * seconds; a drain of zero or less shows the placeholder.
     */
    public static String endurance(float energy, float energyPerTick) {
        return energyPerTick > 0
                ? secondsToHms(energy / energyPerTick / 20.0f)
                : "--:--:--";
    }

    public static String secondsToHms(float seconds) {
        if (!Float.isFinite(seconds)) {
            return "--:--:--";
        }

        // The fraction is cut off and the sign is printed on its own, so -3725.9 gives total 3725
        // and "-01:02:05"; hours are not wrapped at 24.
        long total = (long) Math.abs(seconds);
        return String.format(Locale.ROOT, "%s%02d:%02d:%02d",
                seconds < 0 ? "-" : "", total / 3600, total % 3600 / 60, total % 60);
    }

    public static void drawString(GuiGraphics graphics, String text, float x, float y, int color) {
        drawString(graphics, text, x, y, color, true);
    }

    public static void drawString(GuiGraphics graphics, String text, float x, float y, int color, boolean shadow) {
        if (text == null || text.isEmpty()) {
            return;
        }

        // The translate carries the float position that drawString's int coordinates cannot take,
        // and the finally block keeps the pose stack balanced even if drawing throws.
        graphics.pose().pushPose();
        try {
            graphics.pose().translate(x, y, 0);
            graphics.drawString(Minecraft.getInstance().font, text, 0, 0, color, shadow);
        } finally {
            graphics.pose().popPose();
        }
    }

    public static void drawString(GuiGraphics graphics, Component text, float x, float y, int color) {
        drawString(graphics, text, x, y, color, true);
    }

    /**
     * Unlike the String overload there is no null or empty check, so text must be non-null.
     */
    public static void drawString(GuiGraphics graphics, Component text, float x, float y, int color, boolean shadow) {
        graphics.pose().pushPose();
        try {
            graphics.pose().translate(x, y, 0);
            graphics.drawString(Minecraft.getInstance().font, text, 0, 0, color, shadow);
        } finally {
            graphics.pose().popPose();
        }
    }

    public static void drawCenteredString(GuiGraphics graphics, String text, float centerX, float y, int color) {
        drawString(graphics, text, centerX - width(text) / 2.0f, y, color);
    }

    public static void drawCenteredString(GuiGraphics graphics, Component text, float centerX, float y, int color) {
        drawString(graphics, text, centerX - Minecraft.getInstance().font.width(text) / 2.0f, y, color);
    }

    public static void drawRightAlignedString(GuiGraphics graphics, Component text, float rightX, float y, int color) {
        drawString(graphics, text, rightX - Minecraft.getInstance().font.width(text), y, color);
    }
}
