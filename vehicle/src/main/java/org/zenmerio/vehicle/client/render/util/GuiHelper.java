/*
 * Round HUD shapes; angles run clockwise from the top.
 */
package org.zenmerio.vehicle.client.render.util;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.util.Mth;

import org.joml.Matrix4f;
import org.zenmerio.vehicle.util.RenderHelper;

public final class GuiHelper {
    private GuiHelper() {}

    /**
     * a and b are in degrees, and equal values draw the full ring. thickness is a fraction of
     * radius, so radius 20 with thickness 0.1 puts the inner edge at 18. Vertices go to the
     * client's main buffer source and are not flushed here.
     */
    public static void drawCircle(PoseStack pose, float x, float y, float radius, int color, float thickness, float a, float b) {
        float from = a == b ? 0 : a / 360f;
        float to = a == b ? 1 : b / 360f;
        ring(pose.last().pose(), Minecraft.getInstance().renderBuffers().bufferSource().getBuffer(RenderType.gui()),
                x, y, radius * (1 - thickness), radius, from, to, color);
    }

    /**
     * Unlike drawCircle, from and to are fractions of a turn and depth is an absolute width; 0 to
     * 0.25 with radius 20 and depth 4 draws a quarter band between radii 16 and 20.
     */
    public static void drawArc(GuiGraphics graphics, float x, float y, float radius, float depth, float from, float to, int color) {
        ring(graphics.pose().last().pose(), graphics.bufferSource().getBuffer(RenderType.gui()), x, y, radius - depth, radius, from, to, color);
    }

    private static void ring(Matrix4f matrix, VertexConsumer consumer, float x, float y, float inner, float outer, float from, float to, int color) {
        // One segment per 1/64 turn, rounded up, with at least one: a full turn gives 64 segments,
        // a quarter turn 16.
        int segments = Math.max(1, (int) Math.ceil(Math.abs(to - from) * 64));
        for (int i = 0; i < segments; i++) {
            // Fractions become radians; sin for x and minus cos for y put angle 0 straight up and
            // make angles grow clockwise, since screen y increases downward.
            float a0 = Mth.TWO_PI * (from + (to - from) * i / segments);
            float a1 = Mth.TWO_PI * (from + (to - from) * (i + 1) / segments);
            // Each quad runs outer a0, inner a0, inner a1, outer a1.
            RenderHelper.quad(matrix, consumer, 0, color, x + Mth.sin(a0) * outer, y - Mth.cos(a0) * outer, x + Mth.sin(a0) * inner,
                    y - Mth.cos(a0) * inner, x + Mth.sin(a1) * inner, y - Mth.cos(a1) * inner, x + Mth.sin(a1) * outer, y - Mth.cos(a1) * outer);
        }
    }
}
