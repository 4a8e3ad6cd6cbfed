/* Stand-in for Minecraft's RenderBuffers (not the real host). */
package net.minecraft.client.renderer;

public record RenderBuffers(MultiBufferSource.BufferSource bufferSource) { }
