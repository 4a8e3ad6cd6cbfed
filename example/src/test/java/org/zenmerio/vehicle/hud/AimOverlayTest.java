/*
 * Renders the aim HUD of a ridden vehicle and checks that given marks appear in the frame. Those
 * marks are the aim circle, the weapon hit-point crosshair, radar brackets with distance and speed
 * readouts, the dimming under free camera, and the reload ring. A second test covers an IR
 * seeker's pulsing field-of-view circle before a lock and the red ring after one. arc measures the
 * reload ring alone, as the fraction of its band that is filled, to check how progress moves
 * within and between ticks. contact adds a moving player 20 blocks along z and returns its client
 * copy.
 */
package org.zenmerio.vehicle.hud;

import static org.junit.jupiter.api.Assertions.*;
import java.util.function.*;
import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import org.zenmerio.vehicle.all.AllKeys;
import org.zenmerio.vehicle.client.gui.VehicleAimAtOverlay;
import org.zenmerio.vehicle.client.render.util.GuiHelper;
import org.zenmerio.vehicle.util.*;
import org.zenmerio.vehicle.vehicle.weapon.AbstractVehicleWeapon;

class AimOverlayTest extends HudFrame {
    /**
     * A pixel counts as orange when its red exceeds twice its green plus 20. For example, green
     * 100 needs red above 220.
     */
    static final IntPredicate ORANGE = p -> (p >> 16) > 2 * (p >> 8 & 255) + 20;

    Player contact(double x) {
        var p = new Player(host.server(), "C");
        p.moveTo(x, 64, 20, 0, 0);
        // 0.5 blocks per tick at 20 ticks per second gives the 10.00 m/s readout.
        p.setDeltaMovement(0, 0, -0.5);
        host.server().addFreshEntity(p);
        tick(2);
        return client(p);
    }

    /**
     * Draws a reference circle with its centre at a screen point, scaled about that centre.
     */
    static Consumer<GuiGraphics> circle(Vec3 at, float scale, float radius, int color, float band) {
        return g -> {
            var p = g.pose();
            p.pushPose();
            p.translate(at.x, at.y, 0);
            p.scale(scale, scale, 1);
            GuiHelper.drawCircle(p, 0, 0, radius, color, band, 0, 0);
            p.popPose();
        };
    }

    // Aircraft marks scale by 0.6; the aim circle is 10 degrees above the 427 x 240 GUI centre.
    @Test
    void circleCrosshairContactReloadRing() throws Exception {
        var v = ride("rotary_wing_vehicle", "fire_helicopter");
        var ally = contact(10);
        ally.setTeam(team(ChatFormatting.BLUE));
        mc.player.setTeam(ally.getTeam());
        var locked = contact(0);
        assertEquals(locked, unit(client(v), "turret").getMainRadarUnit().getLockedEntity());
        var img = frame("aim");
        // The x coordinate 213.5 is half of 427. For y, tan(10 degrees) times the projection's y
        // scale gives the offset from the centre in normalized units, and half of 240 turns that
        // into GUI pixels.
        var aim = new Vec3(213.5, 240 * (0.5 - Math.tan(Math.toRadians(10)) * VectorUtil.projectionMatrix.m11() * 0.5), 0);
        assertTrue(drawn(img, circle(aim, .6f, 8, 0x7FFFFFFF, .05f)));
        assertTrue(drawn(img, circle(VectorUtil.worldToScreen(unit(client(v), "turret").weaponHitPos), .6f, 3, 0xDDFFFFFF, .05f)));
        var c = VectorUtil.worldToScreen(ally.getBoundingBox().getCenter());
        float x = (float) c.x, y = (float) c.y;
        assertTrue(drawn(img, g -> {
            g.pose().translate(x, y, 0);
            RenderHelper.drawSquareCorners(g, 0, 0, 15, 5, 0xDD00FF00);
            g.hLine(-6, 6, -11, 0xFF5555FF);
        }));
        assertTrue(drawn(img, text("22.38 m", 0xDD00FF00, x, y, 1, 12, -12, .8f).andThen(text("10.00 m/s", 0xDD00FF00, 0, 12, 1))));
        // No RF fire control: the contact the radar locks gets the ordinary brackets.
        var l = VectorUtil.worldToScreen(locked.getBoundingBox().getCenter());
        assertTrue(drawn(img, g -> RenderHelper.drawSquareCorners(g, (float) l.x, (float) l.y, 15, 5, 0xDD00FF00)));
        AllKeys.FREE_CAMERA.setDown(true);
        img = frame(null);
        // Under free camera the aim circle's alpha drops from 0x7F to 0x3F.
        AllKeys.FREE_CAMERA.setDown(false);
        assertTrue(drawn(img, circle(aim, .6f, 8, 0x3FFFFFFF, .05f)));
        unit(v, "turret").weapons.get(0).remainAmmo = 0;
        tick(20);
        // The frame here is 854 x 480, twice the GUI size, so the aim's GUI y is doubled. The box
        // spans 13 pixels either side of x 427.
        int cy = (int) aim.y * 2;
        assertTrue(count(frame(null), 414, cy - 12, 440, cy + 12, ORANGE) > 0, "reload ring");
    }

    @Test
    void irSeekerThenRedLockMarks() throws Exception {
        var u = unit(client(ride("rotary_wing_vehicle", "hud_test")), "gunner");
        for (int i = 0; i < 2; i++) {
            var target = i == 0 ? null : contact(0);
            var img = frame(null);
            var hit = VectorUtil.worldToScreen(u.weaponHitPos);
            // The alpha pulses as 0.4 + 0.2 * sin(coolingTick / 5 * pi). For example, at
            // coolingTick 2.5 it is 0.6 * 255 = 153.
            int alpha = (int) ((.4f + (float) Math.sin(u.getLockCoolingTick() / 5.0 * Math.PI) * .2f) * 255f) << 24;
            var fov = circle(hit, .6f, 14, alpha | (target == null ? 0xFFFFFF : 0xFF0000), .01f);
            // Before a lock the reticle, after it a red ring on the target, which keeps its radar brackets and readouts.
            var t = target == null ? hit : VectorUtil.worldToScreen(target.getBoundingBox().getCenter());
            assertTrue(drawn(img, target == null ? circle(hit, .6f, 15, alpha | 0xFFFFFF, .03f).andThen(fov) : fov.andThen(circle(t, 1, 15, 0xDDFF0000, .03f))
                    .andThen(g -> RenderHelper.drawSquareCorners(g, (float) t.x, (float) t.y, 15, 5, 0xDD00FF00))
                    .andThen(text("20.02 m", 0xDD00FF00, (float) t.x, (float) t.y, 1, 12, -12, .8f)).andThen(text("10.00 m/s", 0xDD00FF00, 0, 12, 1))));
        }
        // A seeker switched on before the unit has a previous hit point draws without it.
        u.weaponHitPosO = null;
        frame(null);
    }

    // The share of a reload ring the arc fills, or -1 when none is drawn.
    float arc(AbstractVehicleWeapon<?> w, float pt) {
        var g = blank();
        // The ring is centred on the GUI centre, which is (427, 240) in the 854 x 480 image.
        g.pose().translate(213.5f, 120, 0);
        VehicleAimAtOverlay.renderReloadProgress(g, w, 90, 10, pt);
        g.flush();
        // The band 160..180 pixels out covers 6800 pi pixels.
        return rgb(g.image, 427, 70) == 0 ? -1 : count(g.image, 0, 0, 854, 480, ORANGE) / (6800 * (float) Math.PI);
    }

    // -1 idle; smooth within and between ticks; never back; a new reload or 20 unseen ticks start over.
    @Test
    void reloadProgressRules() {
        var w = unit(client(ride("rotary_wing_vehicle", "fire_helicopter")), "turret").weapons.get(0);
        assertEquals(-1, arc(w, 0));
        w.reloadTick = 30;
        // 30 of 60 ticks left gives 0.5. At partial tick 0.9 the remaining time counts as 29.1.
        assertEquals(.5f, arc(w, 0), .01f);
        assertEquals(1 - 29.1f / 60, arc(w, .9f), .01f);
        tick(3);
        // Three ticks on, 27 left gives 0.55.
        assertEquals(.55f, arc(w, 0), .01f);
        w.reloadTick = 29;
        // Setting the count back to 29 would give less progress than 0.55, so the arc stays at
        // 0.55.
        assertEquals(.55f, arc(w, 0), .01f);
        w.reloadTick = 60;
        // A full 60 is a new reload and starts from 0.
        assertEquals(0, arc(w, 0), .01f);
        w.reloadTick = 30;
        arc(w, 0);
        tick(25);
        // 25 ticks without a render start over, so 30 left shows 0.5 again.
        assertEquals(.5f, arc(w, 0), .01f);
    }
}
