package org.zenmerio.vehicle.hud;

import static org.junit.jupiter.api.Assertions.*;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.common.NeoForge;
import org.junit.jupiter.api.Test;
import org.zenmerio.vehicle.all.AllKeys;
import org.zenmerio.vehicle.vehicle.weapon.VehicleMultiWeapons;

// Lists in the panel 668..836, up from 462: a hint row, then rows of 14.
class WeaponOverlayTest extends HudFrame {
    void wheel(double delta) {
        NeoForge.EVENT_BUS.post(new InputEvent.MouseScrollingEvent(delta));
        tick(2);
    }

    boolean panel(java.awt.image.BufferedImage img, float top, String s, int color, int ix, int iy) {
        return drawn(img, text(s, color, 0, 0, .5f, 668, top, 1, ix, iy, 1));
    }

    @Test
    void panelFollowsServerSelection() throws Exception {
        var u = unit(ride("rotary_wing_vehicle", "fire_helicopter"), "turret");
        var img = frame(null);
        // 3 rows and a hint, a gap, 1 row and a hint at 0.8.
        float top = 462 - (56 + 2 + 2 * 14 * .8f);
        assertTrue(panel(img, top, "[Wheel] ↑↓", 0xFFB8B8B8, 4, 1));
        assertEquals(0xF2F2F2, rgb(img, 760, 400));
        assertTrue(panel(img, top, "2. Water Cannon", 0xFFF2F2F2, 4, 30));
        assertTrue(panel(img, top, "100/100", 0xFFB8B8B8, 164 - mc.font.width("100/100"), 30));
        // Capacity 200: 14 is 40 % from orange to white, 6 is 60 % from red to orange.
        for (int[] c : new int[][] {{14, 0xFAC385}, {6, 0xFF7F3D}}) {
            u.weapons.get(0).remainAmmo = c[0];
            tick(1);
            assertTrue(count(frame(null), 668, 334, 779, 378, p -> p == c[1]) > 20);
        }
        wheel(-1);
        assertEquals(0xF2F2F2, rgb(frame(null), 760, 414));

        wheel(-1);
        AllKeys.MULTI_WEAPON_SWITCH.setDown(true);
        AllKeys.MULTI_WEAPON_SWITCH.setDown(false);
        tick(2);
        VehicleMultiWeapons multi = (VehicleMultiWeapons) u.weapons.get(2);
        assertEquals(1, multi.getSelectedIndex());
        multi.getSubWeapons().get(1).remainAmmo = 0;
        tick(8);
        img = frame("weapon");
        // The sub-list (scale 0.7) under the readout name; the reload bar grows from the left.
        assertEquals(0, rgb(img, 725, 352));
        assertEquals(0xF2F2F2, rgb(img, 725, 362));
        assertEquals(0x797979, rgb(img, 670, 376));
        assertEquals(0, rgb(img, 770, 376));
    }

    @Test
    void agentsOutIndexNumbersCounter() throws Exception {
        ride("rotary_wing_vehicle", "hud_test");
        var img = frame(null);
        // 12 weapons, one a lost agent: 10 rows of 11, a hint and a counter.
        float top = 462 - 12 * 14;
        assertTrue(panel(img, top, "3. Water Cannon", 0xFFF2F2F2, 4, 30));
        assertTrue(panel(img, top, "11. Flamethrower", 0xFFF2F2F2, 4, 142));
        for (String counter : new String[] {"1-10 / 11", "2-11 / 11"}) {
            assertTrue(panel(img, top, counter, 0xFFB8B8B8, 168 - mc.font.width(counter), 156));
            wheel(1);
            img = frame(null);
        }
        assertEquals(0xF2F2F2, rgb(img, 760, (int) top + 131), "row 9");
    }
}
