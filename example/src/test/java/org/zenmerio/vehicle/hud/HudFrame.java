/*
 * Base for the HUD tests, built anew for each test: a fresh example host with a player standing at
 * y 64. Subclasses seat that player with ride, render with frame and inspect pixels. drawn is the
 * main check. It renders a reference drawing onto a blank GuiGraphics and requires every non-black
 * pixel of it to match the frame, so whole glyphs are compared. text builds those reference
 * drawings from the same pose steps the HUD uses.
 */
package org.zenmerio.vehicle.hud;

import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.function.*;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.Team;
import org.zenmerio.vehicle.entity.vehicle.AbstractVehicle;
import org.zenmerio.vehicle.example.ExampleHost;
import org.zenmerio.vehicle.vehicle.part.WeaponUnit;

// Shared steps of the HUD tests: a seated player, frames, pixels (HUD layout units are pixels).
abstract class HudFrame {
    /**
     * Fields initialise top to bottom, so host must come first: player and mc both read it.
     */
    final ExampleHost.Host host = ExampleHost.boot();
    final Player player = ExampleHost.addPlayer(host, new Vec3(0, 64, 0));
    final Minecraft mc = host.minecraft();

    AbstractVehicle ride(String type, String vehicle) {
        AbstractVehicle v = ExampleHost.summon(host, "ywzj_vehicle:" + type, "ywzj_vehicle:" + vehicle, player.position());
        // The interact is made looking straight down at a vehicle summoned at the player's own
        // position. Pitch is then reset to 0 so later frames show a level view.
        player.setXRot(90);
        ExampleHost.interact(player, v);
        player.setXRot(0);
        tick(2);
        return v;
    }

    <T extends Entity> T client(Entity e) {
        // Finds the client level's copy by the server entity's id. The cast is unchecked, so a
        // wrong T only fails where the caller uses the result.
        return (T) host.client().getEntity(e.getId());
    }

    static WeaponUnit unit(AbstractVehicle v, String id) {
        // Throws if the vehicle has no part with that id, and throws a ClassCastException if the
        // part is not a WeaponUnit.
        return (WeaponUnit) v.getPartUnit(id).orElseThrow();
    }

    static Team team(ChatFormatting color) {
        Team team = new Team("t");
        team.setColor(color);
        return team;
    }

    void tick(int n) {
        ExampleHost.tick(host, n);
    }

    BufferedImage frame(String save) throws Exception {
        var g = mc.renderFrame(1);
        // A non-null name also writes the frame to a PNG under /tmp for inspection; null renders
        // without saving.
        if (save != null) g.saveImage(Path.of("/tmp/hud-" + save + ".png"));
        return g.image;
    }

    GuiGraphics blank() {
        return new GuiGraphics(mc, mc.renderBuffers().bufferSource());
    }

    static int rgb(BufferedImage img, int x, int y) {
        // Masking drops the alpha byte, so an opaque 0xFFF2F2F2 pixel reads as 0xF2F2F2.
        return img.getRGB(x, y) & 0xFFFFFF;
    }

    static int count(BufferedImage img, int x0, int y0, int x1, int y1, IntPredicate colour) {
        int n = 0;
        // The range is half-open on both axes: x0..x1 by y0..y1 covers (x1-x0)*(y1-y0) pixels, for
        // example 260*22 for 0..260 by 458..480.
        for (int x = x0; x < x1; x++) for (int y = y0; y < y1; y++) if (colour.test(rgb(img, x, y))) n++;
        return n;
    }

    // True when what draw puts on a blank frame is lit and the same in img.
    boolean drawn(BufferedImage img, Consumer<GuiGraphics> draw) {
        var ref = blank();
        draw.accept(ref);
        ref.flush();
        int lit = 0;
        for (int x = 0; x < img.getWidth(); x++) for (int y = 0; y < img.getHeight(); y++) {
            int p = ref.image.getRGB(x, y);
            // Opaque black is the blank background, so only pixels the reference drawing changed
            // are compared.
            if (p == 0xFF000000) continue;
            if (p != img.getRGB(x, y)) return false;
            lit++;
        }
        // Requiring at least one lit pixel stops a drawing that put nothing on screen from passing
        // vacuously.
        return lit > 0;
    }

    // Text after the pose steps ops (translate x, y, then scale); opaque colours get a shadow.
    Consumer<GuiGraphics> text(String s, int color, float... ops) {
        return g -> {
            // ops is read in triples, so a length that is not a multiple of 3 throws. Steps
            // compose on the pose: (0,0,.5, 18,330,1) halves the scale, then translates by 18,330
            // in the halved space.
            for (int i = 0; i < ops.length; i += 3) {
                g.pose().translate(ops[i], ops[i + 1], 0);
                g.pose().scale(ops[i + 2], ops[i + 2], 1);
            }
            // The shadow flag is on only for alpha 255: 0xFFF2F2F2 gets a shadow, 0xDDFF0000 does
            // not.
            g.drawString(mc.font, s, 0, 0, color, color >>> 24 == 255);
        };
    }
}
