package net.minecraft.client.particle;

import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.phys.Vec3;

// Where the client's particles of one of the game's own types are now (read in the particles' package).
public final class SeenParticles {
    public static List<Vec3> of(ParticleOptions type) {
        return Minecraft.getInstance().particleEngine.particles.stream().filter(p -> p instanceof VanillaParticle v && v.type == type)
                .map(p -> new Vec3(p.x, p.y, p.z)).toList();
    }
}
