/*
 * Checks the status panel drawn for a seated player. The first test seats the player in a fire
 * helicopter whose health and energy are rewritten through its saved tag. It gives the client copy
 * a team and a velocity, then compares the name, speed, crew rows and bars with the layout given
 * on the class. The second seats the player in a none_vehicle and checks that the bar rows stay
 * black, and that the region is blank with the GUI hidden and after dismounting.
 */
package org.zenmerio.vehicle.hud;

import static org.junit.jupiter.api.Assertions.*;
import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import org.junit.jupiter.api.Test;
import org.zenmerio.vehicle.entity.vehicle.AbstractVehicle;
import org.zenmerio.vehicle.example.ExampleHost;

// Panel 18..130 x 344..456, name above, crew from x 138, bars from y 460.
class StatusOverlayTest extends HudFrame {
    @Test
    void serverStateOnShippedVehicle() throws Exception {
        var v = ExampleHost.summon(host, "ywzj_vehicle:rotary_wing_vehicle", "ywzj_vehicle:fire_helicopter", player.position());
        // The vehicle is saved to a tag, edited and loaded back, so Health and Energy change
        // through the same keys the save format uses.
        CompoundTag tag = v.saveWithoutId(new CompoundTag());
        tag.putFloat("Health", 150);
        tag.putFloat("Energy", 400);
        v.load(tag);
        ExampleHost.interact(player, v);
        tick(3);
        // Seated on the type's height (1), not on top of the cubes' box.
        assertEquals(64 + 1 + 1.62, mc.player.getEyePosition(1).y, 1e-6);
        // The HUD reads the client copy, so team and motion are set there, not on the server
        // entity.
        AbstractVehicle c = client(v);
        c.setTeam(team(ChatFormatting.RED));
        // Horizontal speed is sqrt(0.3^2 + 0.4^2) = 0.5 blocks per tick, which is 10 m/s at 20
        // ticks a second, the 36 km/h checked below.
        c.setDeltaMovement(0.3, 0, 0.4);
        var img = frame("status");
        // The red team colours the name 0xFFFF5555, the red chat colour.
        assertTrue(drawn(img, text("Fire Helicopter", 0xFFFF5555, 0, 0, .5f, 18, 330, 1)));
        assertEquals(0xF2F2F2, rgb(img, 18, 400));
        // The panel interior is 104 by 104. Fewer than 104*104-300 of its pixels may be plain
        // background, so at least 300 hold drawn content.
        assertTrue(count(img, 22, 348, 126, 452, p -> p == 0x202020) < 104 * 104 - 300);
        int w = mc.font.width("36 km/h");
        assertTrue(drawn(img, g -> {
            g.fill(50, 173, 64, 178, 0x80404040);
            // Translating by -w after the 0.65 scale right-aligns the speed text so that it ends
            // at x 128 in the scaled space.
            text("36 km/h", 0xFFF2F2F2, 0, 0, .5f, 128, 347, .65f, -w, 0, 1).accept(g);
        }));
        assertTrue(drawn(img, text("1. [Player]", 0xFFF2F2F2, 0, 0, .5f, 138, 346, 1)));
        assertTrue(drawn(img, text("2. []", 0xFFB8B8B8, 0, 0, .5f, 138, 360, 1)));
        assertEquals(0x7FFF00, rgb(img, 30, 463));
        assertEquals(0xDDDDDD, rgb(img, 120, 463));
        assertTrue(drawn(img, text("-50.00", 0xDDFF0000, 0, 0, .5f, 138, 460, 1)));
        assertEquals(0xFFD54A, rgb(img, 30, 471));
        assertEquals(0, rgb(img, 100, 471));
    }

    @Test
    void noBarsOnNoneVehicleNothingHiddenOrOff() throws Exception {
        ride("none_vehicle", "tow_cart");
        var img = frame(null);
        assertEquals(0xF2F2F2, rgb(img, 18, 400));
        // All 260*22 pixels of the bar rows are black, so this vehicle draws no bars.
        assertEquals(260 * 22, count(img, 0, 458, 260, 480, p -> p == 0));
        mc.options.hideGui = true;
        // With hideGui set, the whole lower-left region 0..260 by 320..480 stays black.
        assertEquals(260 * 160, count(frame(null), 0, 320, 260, 480, p -> p == 0));
        mc.options.hideGui = false;
        player.stopRiding();
        tick(2);
        // Once the player has dismounted and two ticks have passed, the same region is empty
        // again.
        assertEquals(260 * 160, count(frame(null), 0, 320, 260, 480, p -> p == 0));
    }
}
