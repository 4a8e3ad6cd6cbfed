/* Stand-in for Minecraft's RenderType (not the real host). */
package net.minecraft.client.renderer;

import net.minecraft.resources.*;

public record RenderType(String name, ResourceLocation texture, boolean flat) {
    private static final RenderType GUI = new RenderType("gui", null, true);

    public static RenderType gui() { return GUI; }
    /**
     * Builds a new type on each call, where Minecraft caches one per texture.
     */
    public static RenderType entityCutoutNoCull(ResourceLocation texture) { return new RenderType("entity_cutout_no_cull", texture, false); }
}
