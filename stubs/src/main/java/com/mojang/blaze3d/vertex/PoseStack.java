/* Stand-in for Minecraft's PoseStack (not the real host). */
package com.mojang.blaze3d.vertex;

import java.util.*;
import org.joml.*;

public class PoseStack {
    private final Deque<Pose> stack = new ArrayDeque<>();

    public PoseStack() { stack.add(new Pose(new Matrix4f())); }
    public void pushPose() { stack.addLast(new Pose(new Matrix4f(last().pose()))); }
    public void popPose() { stack.removeLast(); }
    public Pose last() { return stack.getLast(); }
    public void translate(double x, double y, double z) { translate((float) x, (float) y, (float) z); }
    public void translate(float x, float y, float z) { last().pose().translate(x, y, z); }
    public void scale(float x, float y, float z) { last().pose().scale(x, y, z); }
    public void mulPose(Quaternionf rotation) { last().pose().rotate(rotation); }
    /**
     * Poses hold only the position matrix; the game's poses also carry a normal matrix.
     */
    public record Pose(Matrix4f pose) { }
}
