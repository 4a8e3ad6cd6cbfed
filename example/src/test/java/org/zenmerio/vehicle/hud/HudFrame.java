package org.zenmerio.vehicle.hud;

import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.function.Consumer;
import java.util.function.IntPredicate;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.zenmerio.vehicle.entity.vehicle.AbstractVehicle;
import org.zenmerio.vehicle.example.ExampleHost;
import org.zenmerio.vehicle.example.ExampleHost.Host;

// Shared steps of the HUD tests: a seated player, frames, and checks of the drawn pixels.
abstract class HudFrame {
    final Host host = ExampleHost.boot();
    final Player player = ExampleHost.addPlayer(host, new Vec3(0, 64, 0));

    AbstractVehicle ride(String type, String vehicle) {
        AbstractVehicle v = ExampleHost.summon(host, "ywzj_vehicle:" + type, "ywzj_vehicle:" + vehicle, player.position());
        ExampleHost.interact(player, v);
        tick(2);
        return v;
    }

    @SuppressWarnings("unchecked")
    <T extends Entity> T client(Entity e) {
        return (T) host.client().getEntity(e.getId());
    }

    void tick(int n) {
        ExampleHost.tick(host, n);
    }

    BufferedImage frame(String save) throws Exception {
        GuiGraphics g = host.minecraft().renderFrame(1);
        if (save != null) g.saveImage(Path.of("/tmp/hud-" + save + ".png"));
        return g.image;
    }

    static int rgb(BufferedImage img, int x, int y) {
        return img.getRGB(x, y) & 0xFFFFFF;
    }

    // Pixels in the box whose colour passes.
    static int count(BufferedImage img, int x0, int y0, int x1, int y1, IntPredicate colour) {
        int n = 0;
        for (int x = x0; x < x1; x++) for (int y = y0; y < y1; y++) if (colour.test(rgb(img, x, y))) n++;
        return n;
    }

    // True when what draw puts on a blank frame is lit and found in img (up to rounding).
    boolean drawn(BufferedImage img, Consumer<GuiGraphics> draw) {
        GuiGraphics ref = new GuiGraphics(host.minecraft(), host.minecraft().renderBuffers().bufferSource());
        draw.accept(ref);
        ref.flush();
        int lit = 0;
        for (int x = 0; x < img.getWidth(); x++) for (int y = 0; y < img.getHeight(); y++) {
            int p = ref.image.getRGB(x, y);
            if ((p & 0xFFFFFF) == 0) continue;
            int q = img.getRGB(x, y), d = 0;
            for (int k = 0; k < 24; k += 8) d += Math.abs((p >> k & 255) - (q >> k & 255));
            if (d > 12) { System.out.printf("diff %d,%d %08X %08X%n", x, y, p, q); return false; }
            lit++;
        }
        return lit > 0;
    }

    // Text drawn at ix, iy after the pose steps ops: (translate x, y, then scale) triples.
    Consumer<GuiGraphics> text(String s, int color, boolean shadow, int ix, int iy, float... ops) {
        return g -> {
            for (int i = 0; i < ops.length; i += 3) {
                g.pose().translate(ops[i], ops[i + 1], 0);
                g.pose().scale(ops[i + 2], ops[i + 2], 1);
            }
            g.drawString(host.minecraft().font, s, ix, iy, color, shadow);
        };
    }
}
