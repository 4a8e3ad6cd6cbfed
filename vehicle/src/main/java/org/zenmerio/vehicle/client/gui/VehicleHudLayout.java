/*
 * Scales the HUD pose so the screen height always spans 480 virtual units, and gives positions in
 * those units; begin pushes the pose and close pops it, so use it in try-with-resources.
 */
package org.zenmerio.vehicle.client.gui;

import net.minecraft.client.gui.GuiGraphics;

public final class VehicleHudLayout implements AutoCloseable {
    public static final float HEIGHT = 480.0F;
    public static final int ROW_HEIGHT = 15;
    public static final float CENTER_Y = 225.6F;
    public static final float TELEMETRY_Y = HEIGHT * 0.42F;
    public static final float OPERATOR_ATTITUDE_Y = TELEMETRY_Y + 104.0F;
    public static final float CREW_Y = 336.0F;

    private final GuiGraphics graphics;
    private final float scale;

    private VehicleHudLayout(GuiGraphics graphics) {
        this.graphics = graphics;
        // A gui height of 240 gives scale 0.5.
        this.scale = graphics.guiHeight() / HEIGHT;
        graphics.pose().pushPose();
        graphics.pose().scale(this.scale, this.scale, 1.0F);
    }

    public static VehicleHudLayout begin(GuiGraphics graphics) {
        return new VehicleHudLayout(graphics);
    }

    public float width() {
        // Real width divided by scale gives virtual units, e.g. 427 / 0.5 = 854.
        return graphics.guiWidth() / scale;
    }

    public static float telemetryX(float centerX) {
        // The offset is capped at 220: centerX 427 gives min(220, 239.12), so 207.
        return centerX - Math.min(220.0F, centerX * 0.56F);
    }

    public static float varioX(float centerX) {
        return centerX + Math.min(150.0F, centerX * 0.38F);
    }

    public static float operatorAttitudeX(float centerX) {
        return telemetryX(centerX) + 22.0F;
    }

    public static float crewX(float centerX) {
        // Keeps the crew column at least 24 units from the left edge.
        return Math.max(24.0F, telemetryX(centerX) - 48.0F);
    }

    public float upperRightX() {
        float centerX = width() / 2.0F;
        return centerX + Math.min(260.0F, centerX * 0.68F);
    }

    public float weaponRightX() {
        float centerX = width() / 2.0F;
        return centerX + Math.min(320.0F, centerX * 0.88F);
    }

    @Override
    public void close() {
        // Undoes the constructor's push; skipping it leaves later drawing scaled.
        graphics.pose().popPose();
    }
}
