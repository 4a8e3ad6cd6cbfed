/* Stand-in for NeoForge's RenderFrameEvent (not the real host). */
package net.neoforged.neoforge.client.event;

import net.minecraft.client.*;
import net.neoforged.bus.api.*;

public abstract class RenderFrameEvent extends Event {
    public static class Pre extends RenderFrameEvent {
        public Pre(DeltaTracker partialTick) { }
    }
}
