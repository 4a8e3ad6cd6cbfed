/* Stand-in for NeoForge's ViewportEvent (not the real host). */
package net.neoforged.neoforge.client.event;

import net.minecraft.client.*;
import net.minecraft.client.renderer.*;
import net.neoforged.bus.api.*;

public abstract class ViewportEvent extends Event {
    public static class ComputeFov extends ViewportEvent {
        private double fov;

        /**
         * Keeps only fov; NeoForge also keeps the other arguments.
         */
        public ComputeFov(GameRenderer renderer, Camera camera, double partialTick, double fov, boolean usedConfiguredFov) { this.fov = fov; }
        public double getFOV() { return fov; }
        public void setFOV(double fov) { this.fov = fov; }
    }
}
