/* Stand-in for Minecraft's ClientLevel (not the real host). */
package net.minecraft.client.multiplayer;

import java.util.function.*;
import net.minecraft.client.*;
import net.minecraft.core.particles.*;
import net.minecraft.resources.*;
import net.minecraft.server.level.*;
import net.minecraft.world.entity.*;
import net.minecraft.world.level.*;

public class ClientLevel extends Level {
    public ServerLevel server;

    public ClientLevel(ResourceKey<Level> dimension) { super(dimension, true); }

    /**
     * Always spawns, whereas the game may skip particles by distance or by the particles setting.
     */
    @Override public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
        Minecraft.getInstance().particleEngine.createParticle(particle, x, y, z, dx, dy, dz);
    }

    public void tick(BooleanSupplier hasTimeLeft) { gameTime++; tickEntities(); }
    public Iterable<Entity> entitiesForRendering() { return entitiesById.values(); }
}
