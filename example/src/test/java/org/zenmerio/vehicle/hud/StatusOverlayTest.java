package org.zenmerio.vehicle.hud;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.scores.Team;

import org.junit.jupiter.api.Test;
import org.zenmerio.vehicle.entity.vehicle.AbstractVehicle;
import org.zenmerio.vehicle.example.ExampleHost;

class StatusOverlayTest extends HudFrame {
    // Layout units are image pixels (gui scale 2, layout 0.5): panel 18..130 x 344..456, bars from 460.
    @Test
    void showsServerStateOfShippedVehicle() throws Exception {
        AbstractVehicle v = ExampleHost.summon(host, "ywzj_vehicle:rotary_wing_vehicle", "ywzj_vehicle:fire_helicopter", player.position());
        CompoundTag tag = new CompoundTag();
        tag.putString("Vehicle", "ywzj_vehicle:fire_helicopter");
        tag.putFloat("Health", 150);
        tag.putFloat("Energy", 400);
        v.load(tag);
        ExampleHost.interact(player, v);
        tick(3);
        AbstractVehicle c = client(v);
        Team team = new Team("red");
        team.setColor(ChatFormatting.RED);
        c.setTeam(team);
        c.setDeltaMovement(0.3, 0, 0.4);
        BufferedImage img = frame("status");
        assertTrue(drawn(img, text("Fire Helicopter", 0xFFFF5555, true, 0, 0, 0, 0, .5f, 18, 330, 1)), "name in team colour");
        assertEquals(0xF2F2F2, rgb(img, 18, 400), "frame");
        assertTrue(count(img, 22, 348, 126, 452, p -> p == 0x202020) < 104 * 104 - 300, "silhouette");
        Consumer<GuiGraphics> speed = text("36 km/h", 0xFFF2F2F2, true, 0, 0, 0, 0, .5f, 128, 347, .65f, -host.minecraft().font.width("36 km/h"), 0, 1);
        assertTrue(drawn(img, g -> {
            g.fill(50, 173, 64, 178, 0x80404040); // the square's background under the text
            speed.accept(g);
        }), "speed");
        assertTrue(drawn(img, text("1. [Player]", 0xFFF2F2F2, true, 0, 2, 0, 0, .5f, 138, 344, 1)), "crew");
        assertTrue(drawn(img, text("2. []", 0xFFB8B8B8, true, 0, 2, 0, 0, .5f, 138, 358, 1)), "empty seat");
        assertEquals(0x7FFF00, rgb(img, 30, 463), "health 150/200");
        assertEquals(0xDDDDDD, rgb(img, 120, 463), "lagging strip");
        assertTrue(drawn(img, text("-50.00", 0xDDFF0000, false, 0, 0, 0, 0, .5f, 138, 460, 1)), "damage delta");
        assertEquals(0xFFD54A, rgb(img, 30, 471), "fuel 400/1000");
        assertEquals(0, rgb(img, 100, 471));
    }

    @Test
    void noBarsOnNoneVehicleNothingHiddenOrOff() throws Exception {
        ride("none_vehicle", "tow_cart");
        BufferedImage img = frame(null);
        assertTrue(drawn(img, text("Tow Cart", 0xFFF2F2F2, true, 0, 0, 0, 0, .5f, 18, 330, 1)));
        assertEquals(0xF2F2F2, rgb(img, 18, 400));
        assertEquals(260 * 22, count(img, 0, 458, 260, 480, p -> p == 0), "no bars");
        host.minecraft().options.hideGui = true;
        assertEquals(260 * 160, count(frame(null), 0, 320, 260, 480, p -> p == 0), "hidden GUI");
        host.minecraft().options.hideGui = false;
        player.stopRiding();
        tick(2);
        assertEquals(260 * 160, count(frame(null), 0, 320, 260, 480, p -> p == 0), "off vehicle");
    }
}
