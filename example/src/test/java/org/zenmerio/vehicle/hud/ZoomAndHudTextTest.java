/*
 * Covers the scope zoom and the HUD text and layout helpers. The zoom test records the FOV from
 * each ComputeFov event while use is held or released. It checks every frame against a critically
 * damped spring that is bounded by that frame's timing, and then checks that the FOV settles on
 * the target. The other tests call VehicleHudText and VehicleHudLayout directly. They compare
 * results with fixed numbers, or, through drawn, with plain drawString output at the positions the
 * helpers should produce.
 */
package org.zenmerio.vehicle.hud;

import static org.junit.jupiter.api.Assertions.*;
import static org.zenmerio.vehicle.client.gui.VehicleHudLayout.*;
import static org.zenmerio.vehicle.util.VehicleHudText.*;

import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.common.NeoForge;
import org.junit.jupiter.api.Test;
import org.zenmerio.vehicle.client.gui.VehicleHudLayout;
import org.zenmerio.vehicle.vehicle.LocalVehiclePlayer;

class ZoomAndHudTextTest extends HudFrame {
    @Test
    void scopeFovEasesAtAnyFrameRateAndSnaps() throws Exception {
        double[] last = {0};
        // The listener stays registered for the whole test, and each rendered frame overwrites
        // last[0] with its FOV.
        NeoForge.EVENT_BUS.addListener(ViewportEvent.ComputeFov.class, e -> last[0] = e.getFOV());
        ride("rotary_wing_vehicle", "fire_helicopter");
        for (double target : new double[] {17.5, 70}) {
            host.minecraft().options.keyUse.setDown(target < 70);
            tick(1);
            assertEquals(target < 70, LocalVehiclePlayer.instance.viewType == LocalVehiclePlayer.ViewType.SCOPE);
            long a0 = System.nanoTime(), b0 = 0;
            // d is the starting offset from the target. For 17.5, d = 87.5 - 35 = 52.5, so the
            // zoom starts at 70; for 70, d = -52.5, so it starts at 17.5. fov starts at 1 only so
            // that the loop is entered.
            double fov = 1, d = 87.5 - 2 * target, tolerance = 1e-9;
            // The loop ends once the FOV is within tolerance of the target, or after three
            // seconds.
            while (Math.abs(fov) > tolerance && System.nanoTime() - a0 < 3e9) {
                long a = System.nanoTime();
                frame(null);
                long b = System.nanoTime();
                if (b0 == 0) b0 = b;
                // The spring from the first frame, within this frame's timing.
                fov = last[0] - target;
                // The product is non-positive only when the measured offset lies between the
                // spring's value at the longest possible elapsed time (b - a0) and the shortest (a
                // - b0). Any frame timing then passes, as long as the easing follows the spring.
                assertTrue((fov - d * spring(b - a0)) * (fov - d * spring(a - b0)) <= 1e-9);
                // Sleeps of 1 ms and 40 ms exercise high and low frame rates against the same
                // curve.
                Thread.sleep(target < 70 ? 1 : 40);
            }
            // After easing, the FOV must land on the target within 1e-9, not just approach it.
            assertEquals(0, fov, tolerance);
        }
    }

    @Test
    void hudTextFormatsAndLayoutScales() {
        // 3725.9 s truncates to 3725 s, which is 1 h 2 min 5 s; the sign is kept in front.
        assertEquals("-01:02:05", secondsToHms(-3725.9F));
        // 90000 s shows as 25 hours, so hours do not wrap at 24.
        assertEquals("25:00:00", secondsToHms(90000));
        assertEquals("00:02:00", endurance(2400, 1));
        // Zero, negative and the smallest positive drain all fall back to the placeholder instead
        // of a time.
        for (float drain : new float[] {0, -1, Float.MIN_VALUE}) assertEquals("--:--:--", endurance(1000, drain));
        String text = "A long weapon name", cut = truncate(text, 40);
        // Text that already fits is returned as the same instance, not a copy.
        assertSame(text, truncate(text, 200));
        assertTrue(cut.endsWith("...") && text.startsWith(cut.substring(0, cut.length() - 3)) && width(cut) <= 40);
        // Keeping one more character with the ellipsis would exceed 40, so the cut keeps the
        // longest prefix that fits.
        assertTrue(width(text.substring(0, cut.length() - 2) + "...") > 40);
        // At width 2 even the ellipsis does not fit, so the result is empty.
        assertEquals("", truncate(text, 2));
        var g = host.minecraft().renderFrame(1);
        // The layout is closed by try-with-resources. It applies a 0.5 pose scale while open, and
        // the check after the block shows the scale back at 1.
        try (var layout = VehicleHudLayout.begin(g)) {
            assertArrayEquals(new float[] {0.5F, 854, 687, 747}, new float[] {g.pose().last().pose().m00(), layout.width(), layout.upperRightX(),
                    layout.weaponRightX()});
        }
        assertEquals(1, g.pose().last().pose().m00());
        assertArrayEquals(new float[] {207, 44, 577, 159, 24}, new float[] {telemetryX(427), telemetryX(100), varioX(427), crewX(427), crewX(100)}, 1e-3F);
    }

    @Test
    void telemetryColumnAndAlignedDraws() {
        var t = blank();
        String longLabel = "A much longer label";
        // telemetry puts the value at x + 54 (64) unless the label is wider. In that case the
        // value starts 10 past the label's end, at 10 + wide. wide > 54 makes the long-label row
        // take that branch.
        int w = width("AB"), wide = width(longLabel) + 10;
        telemetry(t, Component.literal("SPD"), Component.literal("12"), 10, 20, 0xFFFFFFFF);
        telemetry(t, Component.literal(longLabel), Component.literal("34"), 10, 40, 0xFFFFFFFF);
        // Centring at 200 + w/2 and right-aligning at 300 + w both put the left edge of "AB" at x
        // 200 and x 300, as the reference drawing expects.
        drawCenteredString(t, "AB", 200 + w / 2.0F, 60, 0xFFFF0000);
        drawRightAlignedString(t, Component.literal("AB"), 300 + w, 60, 0xFF00FF00);
        t.flush();
        assertTrue(wide > 54 && drawn(t.image, g -> {
            for (String[] row : new String[][] {{"SPD", "12", "20", "64"}, {longLabel, "34", "40", "" + (10 + wide)}}) {
                g.drawString(mc.font, row[0], 10, Integer.parseInt(row[2]), 0xDD00FF00, true);
                g.drawString(mc.font, row[1], Integer.parseInt(row[3]), Integer.parseInt(row[2]), 0xFFFFFFFF, true);
            }
            g.drawString(mc.font, "AB", 200, 60, 0xFFFF0000, true);
            g.drawString(mc.font, "AB", 300, 60, 0xFF00FF00, true);
        }));
    }

    /**
     * The offset fraction (1+t)e^-t at 32 units per second: 1 at t = 0, and about 0.736 after 1/32
     * s. Negative durations are clamped so the value never exceeds 1.
     */
    static double spring(long nanos) {
        double t = Math.max(0, nanos) * 32e-9;
        return (1 + t) * Math.exp(-t);
    }
}
