/* Stand-in for Minecraft's TextureSheetParticle (not the real host). */
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.*;

public abstract class TextureSheetParticle extends Particle {
    protected float quadSize = 0.1F * (random.nextFloat() * 0.5F + 0.5F) * 2.0F;
    protected SpriteSet sprite;

    protected TextureSheetParticle(ClientLevel level, double x, double y, double z) { super(level, x, y, z); }
    /**
     * Keeps the whole set here, where Minecraft picks one random sprite from it.
     */
    public void pickSprite(SpriteSet sprites) { sprite = sprites; }
}
