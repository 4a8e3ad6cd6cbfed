/*
 * Flat HUD drawing in GUI coordinates.
 */
package org.zenmerio.vehicle.util;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.network.chat.Component;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

/**
 * GUI drawing helpers that build rectangles, outlines, crosshairs, lines and a text panel as
 * coloured quads in the GUI render type, or as GuiGraphics calls. Every shape ends in quad, which
 * emits four vertices through the current pose. This means any translation or rotation the caller
 * pushed applies to the whole shape. Strokes are one GUI unit thick.
 */
public final class RenderHelper {
    private static final float STROKE = 1.0F;

    private RenderHelper() {}

    public static void fill(GuiGraphics graphics, RenderType renderType, float x1, float y1, float x2, float y2, float z, int color) {
        quad(graphics.pose().last().pose(), graphics.bufferSource().getBuffer(renderType), z, color, x1, y1, x1, y2, x2, y2, x2, y1);
    }

    public static void quad(Matrix4f matrix, VertexConsumer consumer, float z, int color, float... xy) {
        // The sign of the 2D cross product of the edges from corner 0 to corner 1 and to corner 2
        // sets the emit order. For corners (0,0), (0,10), (10,10) it is 0*10 - 10*10 = -100, so
        // the vertices go out as given. A positive value sends them in reverse, so every quad has
        // one winding.
        float cross = (xy[2] - xy[0]) * (xy[5] - xy[1]) - (xy[3] - xy[1]) * (xy[4] - xy[0]);
        for (int i = 0; i < 4; i++) {
            int k = cross <= 0 ? i : 3 - i;
            consumer.addVertex(matrix, xy[k * 2], xy[k * 2 + 1], z).setColor(color);
        }
    }

    public static void drawSquare(GuiGraphics graphics, float x, float y, float size, int color) {
        float h = size / 2;
        // Draws four strips. The top and bottom span the full width, while the left and right are
        // cut short by one stroke at each end so the corner cells are not covered twice.
        rect(graphics, x - h, y - h, x + h, y - h + STROKE, color);
        rect(graphics, x - h, y + h - STROKE, x + h, y + h, color);
        rect(graphics, x - h, y - h + STROKE, x - h + STROKE, y + h - STROKE, color);
        rect(graphics, x + h - STROKE, y - h + STROKE, x + h, y + h - STROKE, color);
    }

    public static void drawSquareCorners(GuiGraphics graphics, float x, float y, float size, float length, int color) {
        float h = size / 2;
        for (int sx = -1; sx <= 1; sx += 2) {
            for (int sy = -1; sy <= 1; sy += 2) {
                // The sign pair picks one corner. The horizontal arm covers the corner cell and
                // runs length units toward the centre, while the vertical arm starts one stroke
                // further in.
                float cx = x + sx * h;
                float cy = y + sy * h;
                rect(graphics, cx, cy, cx - sx * length, cy - sy * STROKE, color);
                rect(graphics, cx, cy - sy * STROKE, cx - sx * STROKE, cy - sy * length, color);
            }
        }
    }

    public static void drawCross(GuiGraphics graphics, float x, float y, float size, int color) { drawPlus(graphics, x, y, size, STROKE, color); }

    public static void drawCrossDiagonal(GuiGraphics graphics, float x, float y, float size, float width, int color) {
        var pose = graphics.pose();
        pose.pushPose();
        // The translation comes before the rotation so the 45 degree turn happens about (x, y),
        // and the plus is drawn at the origin. The push and pop keep the rotation from affecting
        // later draws.
        pose.translate(x, y, 0);
        pose.mulPose(Axis.ZP.rotationDegrees(45));
        drawPlus(graphics, 0, 0, size, width, color);
        pose.popPose();
    }

    private static void drawPlus(GuiGraphics graphics, float x, float y, float size, float width, int color) {
        float h = size / 2;
        float w = width / 2;
        // The horizontal bar spans the full size. The vertical bar is split into pieces above and
        // below it, so the centre square is filled only once.
        rect(graphics, x - h, y - w, x + h, y + w, color);
        rect(graphics, x - w, y - h, x + w, y - w, color);
        rect(graphics, x - w, y + w, x + w, y + h, color);
    }

    public static void drawLine(PoseStack pose, Vec3 vector, float width, int color, int a, int b) {
        // a and b scale the x and y components before use. A zero length returns early because the
        // normal below divides by length.
        float dx = (float) vector.x * a;
        float dy = (float) vector.y * b;
        float length = (float) Math.sqrt(dx * dx + dy * dy);
        if (length == 0) return;
        // These compute the perpendicular at half the width. For a direction of (3,4) and a width
        // of 2, the length is 5 and the normal is (-0.8, 0.6), giving a quad from the origin to
        // (3,4) that is 2 units wide.
        float nx = -dy / length * width / 2;
        float ny = dx / length * width / 2;
        quad(pose.last().pose(), Minecraft.getInstance().renderBuffers().bufferSource().getBuffer(RenderType.gui()), 0, color,
                nx, ny, -nx, -ny, dx - nx, dy - ny, dx + nx, dy + ny);
    }

    public static void drawCenteredString(GuiGraphics graphics, Font font, String text, int x, int y, int color) {
        graphics.drawString(font, text, x - font.width(text) / 2, y, color, true);
    }

    public static void renderTipsPanel(GuiGraphics graphics, Component title, List<TipRow> rows, List<Component> actions) {
        var font = Minecraft.getInstance().font;
        int line = 11;
        int pad = 4;
        int width = font.width(title);
        for (var row : rows) width = Math.max(width, font.width(row.text()));
        for (var action : actions) width = Math.max(width, font.width(action));
        // The panel sits 16 units right of and 8 units below the screen centre. Its width fits the
        // widest of the title, rows and actions plus 4 units of padding on each side. Its height
        // gives one 11-unit line to the title and to each row and action.
        int left = graphics.guiWidth() / 2 + 16;
        int top = graphics.guiHeight() / 2 + 8;
        int height = (1 + rows.size() + actions.size()) * line + pad * 2;
        graphics.fill(left, top, left + width + pad * 2, top + height, 0xAA000000);
        int y = top + pad;
        graphics.drawString(font, title, left + pad, y, 0xFFFFFFFF, true);
        for (var row : rows) {
            y += line;
            graphics.drawString(font, row.text(), left + pad, y, row.highlight() ? 0xFFFFD24A : 0xFFF2F2F2, true);
        }
        for (var action : actions) {
            y += line;
            graphics.drawString(font, action, left + pad, y, 0xFFB8B8B8, true);
        }
    }

    private static void rect(GuiGraphics graphics, float x1, float y1, float x2, float y2, int color) {
        fill(graphics, RenderType.gui(), x1, y1, x2, y2, 0, color);
    }

    public record TipRow(Component text, boolean highlight) {}
}
