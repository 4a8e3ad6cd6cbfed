/* Stand-in for Minecraft's LayeredDraw (not the real host). */
package net.minecraft.client.gui;

import net.minecraft.client.*;

public class LayeredDraw {
    public interface Layer {
        void render(GuiGraphics guiGraphics, DeltaTracker deltaTracker);
    }
}
