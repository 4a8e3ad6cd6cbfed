/* Stand-in for Minecraft's GuiGraphics (not the real host). */
package net.minecraft.client.gui;

import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.vertex.*;
import java.awt.*;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Path;
import javax.imageio.ImageIO;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.*;
import net.minecraft.network.chat.Component;
import org.joml.Matrix4f;

public class GuiGraphics {
    public final BufferedImage image;
    private final Graphics2D text;
    private final float scale;
    private final Window window;
    private final PoseStack pose = new PoseStack();
    private final MultiBufferSource.BufferSource bufferSource;

    /**
     * Draws into a window-sized image cleared to black, with the shape canvas pre-scaled by the
     * GUI scale, rather than into the game's framebuffer.
     */
    public GuiGraphics(Minecraft minecraft, MultiBufferSource.BufferSource bufferSource) {
        window = minecraft.getWindow();
        this.bufferSource = bufferSource;
        scale = (float) window.getGuiScale();
        image = new BufferedImage(window.getWidth(), window.getHeight(), BufferedImage.TYPE_INT_ARGB);
        text = image.createGraphics();
        text.setColor(Color.BLACK);
        text.fillRect(0, 0, image.getWidth(), image.getHeight());
        text.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        bufferSource.canvas = image.createGraphics();
        bufferSource.canvas.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        bufferSource.canvas.scale(scale, scale);
    }

    public PoseStack pose() { return pose; }
    public int guiWidth() { return window.getGuiScaledWidth(); }
    public int guiHeight() { return window.getGuiScaledHeight(); }
    public MultiBufferSource.BufferSource bufferSource() { return bufferSource; }
    public void flush() { bufferSource.endBatch(); }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        int[] corners = {x1, y1, x1, y2, x2, y2, x2, y1};
        // Each fill is flushed at once, whereas the game batches fills until a flush.
        for (int i = 0; i < 8; i += 2) bufferSource.getBuffer(RenderType.gui()).addVertex(pose.last().pose(), corners[i], corners[i + 1], 0).setColor(color);
        flush();
    }

    public void hLine(int minX, int maxX, int y, int color) { fill(Math.min(minX, maxX), y, Math.max(minX, maxX) + 1, y + 1, color); }

    public int drawString(Font font, String string, int x, int y, int color, boolean shadow) {
        flush();
        if ((color & 0xFC000000) == 0) color |= 0xFF000000;
        Matrix4f m = pose.last().pose();
        AffineTransform transform = AffineTransform.getScaleInstance(scale, scale);
        // Only the x/y scale, shear and translation of the pose apply, so z and 3D rotation are
        // lost, unlike in the game.
        transform.concatenate(new AffineTransform(m.m00(), m.m01(), m.m10(), m.m11(), m.m30(), m.m31()));
        text.setTransform(transform);
        text.setFont(font.awt);
        if (shadow) {
            text.setColor(new Color(color & 0xFF000000 | (color & 0xFCFCFC) >> 2, true));
            text.drawString(string, x + 1, y + 8);
        }
        text.setColor(new Color(color, true));
        text.drawString(string, x, y + 7);
        return x + font.width(string) + (shadow ? 1 : 0);
    }

    public int drawString(Font font, Component string, int x, int y, int color, boolean shadow) {
        return drawString(font, string.getString(), x, y, color, shadow);
    }

    public void saveImage(Path path) throws IOException { flush(); ImageIO.write(image, "png", path.toFile()); }
}
