/* Stand-in for NeoForge's EntityRenderersEvent (not the real host). */
package net.neoforged.neoforge.client.event;

import net.minecraft.client.*;
import net.minecraft.client.renderer.entity.*;
import net.minecraft.world.entity.*;
import net.neoforged.bus.api.*;
import net.neoforged.fml.event.*;

public abstract class EntityRenderersEvent extends Event implements IModBusEvent {
    public static class RegisterRenderers extends EntityRenderersEvent {
        public <T extends Entity> void registerEntityRenderer(EntityType<? extends T> type, EntityRendererProvider<T> provider) {
            // Builds the renderer immediately; NeoForge stores the provider for later creation.
            Minecraft.getInstance().entityRenderers.put(type, provider.create(new EntityRendererProvider.Context()));
        }
    }
}
