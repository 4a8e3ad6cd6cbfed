/* Stand-in for the game's own particles of its simple types (not the real host): a plain particle that keeps its type. */
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.*;
import net.minecraft.core.particles.*;

public class VanillaParticle extends TextureSheetParticle {
    final ParticleOptions type;

    VanillaParticle(ParticleOptions type, ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
        super(level, x, y, z);
        this.type = type;
        this.xd = xd;
        this.yd = yd;
        this.zd = zd;
    }

    @Override public ParticleRenderType getRenderType() { return ParticleRenderType.PARTICLE_SHEET_TRANSLUCENT; }
}
