package org.zenmerio.vehicle.hud;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.junit.jupiter.api.Test;
import org.zenmerio.vehicle.client.gui.VehicleHudLayout;
import org.zenmerio.vehicle.util.VehicleHudText;
import org.zenmerio.vehicle.util.ZoomSmoother;
import org.zenmerio.vehicle.vehicle.LocalVehiclePlayer;

class ZoomAndHudTextTest extends HudFrame {
    @Test
    void scopeViewEasesFovToZoomAndBackSnappingAtTarget() throws Exception {
        List<Double> fovs = new ArrayList<>();
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, ViewportEvent.ComputeFov.class, e -> fovs.add(e.getFOV()));
        ride("rotary_wing_vehicle", "fire_helicopter");
        for (double target : new double[] {17.5, 70}) {
            host.minecraft().options.keyUse.setDown(target < 70);
            tick(1);
            assertEquals(target < 70, LocalVehiclePlayer.instance.viewType == LocalVehiclePlayer.ViewType.SCOPE);
            fovs.clear();
            for (int i = 0; i < 60 && (fovs.isEmpty() || fovs.get(fovs.size() - 1) != target); i++) {
                host.minecraft().renderFrame(1);
                Thread.sleep(50);
            }
            double last = fovs.get(0);
            for (double fov : fovs) {
                assertTrue((fov - last) * (target - last) >= 0 && (target - fov) * (target - last) >= 0);
                last = fov;
            }
            assertEquals(target, last);
            assertTrue(fovs.stream().anyMatch(fov -> fov > 17.5 && fov < 70));
        }
    }

    @Test
    void smootherFollowsTheSpringWhateverTheFrameRate() throws Exception {
        for (int frameMs : new int[] {1, 40}) {
            var zoom = new ZoomSmoother(1);
            long a0 = System.nanoTime();
            zoom.update(0);
            long b0 = System.nanoTime(), a1, b1;
            double value;
            do {
                Thread.sleep(frameMs);
                a1 = System.nanoTime();
                value = zoom.update(0);
                b1 = System.nanoTime();
            } while (b1 - a0 < 40_000_000L);
            assertTrue(value >= spring(b1 - a0) - 1e-9 && value <= spring(a1 - b0) + 1e-9, frameMs + "ms: " + value);
        }
    }

    @Test
    void hudTextFormatsAndLayoutScales() {
        assertEquals("-01:02:05", VehicleHudText.secondsToHms(-3725.9F));
        assertEquals("25:00:00", VehicleHudText.secondsToHms(90000));
        assertEquals("--:--:--", VehicleHudText.secondsToHms(Float.NaN));
        assertEquals("00:02:00", VehicleHudText.endurance(2400, 1));
        for (float drain : new float[] {0, -1, Float.MIN_VALUE}) assertEquals("--:--:--", VehicleHudText.endurance(1000, drain));
        String text = "A long weapon name";
        assertSame(text, VehicleHudText.truncate(text, 200));
        String cut = VehicleHudText.truncate(text, 40);
        assertTrue(cut.endsWith("...") && text.startsWith(cut.substring(0, cut.length() - 3)) && VehicleHudText.width(cut) <= 40);
        assertTrue(VehicleHudText.width(text.substring(0, cut.length() - 2) + "...") > 40);
        assertEquals("", VehicleHudText.truncate(text, 2));
        var g = new GuiGraphics(host.minecraft(), host.minecraft().renderBuffers().bufferSource());
        try (var layout = VehicleHudLayout.begin(g)) {
            assertEquals(0.5F, g.pose().last().pose().m00());
            assertEquals(854, layout.width());
            assertEquals(687, layout.upperRightX());
            assertEquals(747, layout.weaponRightX());
        }
        assertEquals(1, g.pose().last().pose().m00());
        assertArrayEquals(new float[] {207, 44, 577, 138, 159, 24, 229}, new float[] {VehicleHudLayout.telemetryX(427), VehicleHudLayout.telemetryX(100),
                VehicleHudLayout.varioX(427), VehicleHudLayout.varioX(100), VehicleHudLayout.crewX(427), VehicleHudLayout.crewX(100),
                VehicleHudLayout.operatorAttitudeX(427)}, 1e-3F);
    }

    // Critically damped from 1 towards 0 at rate 32/s after t ns.
    static double spring(long nanos) {
        double t = nanos * 1e-9;
        return (1 + 32 * t) * Math.exp(-32 * t);
    }
}
