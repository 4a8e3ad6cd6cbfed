/* Stand-in for Minecraft's GameRenderer (not the real host). */
package net.minecraft.client.renderer;

import com.mojang.blaze3d.platform.*;
import net.minecraft.client.*;
import org.joml.Matrix4f;

public class GameRenderer {
    private final Minecraft minecraft;
    private final Camera mainCamera = new Camera();

    public GameRenderer(Minecraft minecraft) { this.minecraft = minecraft; }
    public Camera getMainCamera() { return mainCamera; }

    public Matrix4f getProjectionMatrix(double fov) {
        Window window = minecraft.getWindow();
        // The far plane is fixed at 1024 here, where Minecraft derives it from the render
        // distance.
        return new Matrix4f().perspective((float) Math.toRadians(fov), (float) window.getWidth() / window.getHeight(), 0.05F, 1024.0F);
    }
}
