/* Stand-in for Minecraft's EntityRendererProvider (not the real host). */
package net.minecraft.client.renderer.entity;

import net.minecraft.world.entity.*;

public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T> create(Context context);
    class Context { }
}
