/* Stand-in for Minecraft's ParticleRenderType (not the real host). */
package net.minecraft.client.particle;

public interface ParticleRenderType {
    ParticleRenderType PARTICLE_SHEET_TRANSLUCENT = new ParticleRenderType() { };
}
