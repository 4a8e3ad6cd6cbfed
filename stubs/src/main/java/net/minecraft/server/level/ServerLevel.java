/* Stand-in for Minecraft's ServerLevel (not the real host). */
package net.minecraft.server.level;

import java.util.*;
import io.netty.buffer.*;
import net.minecraft.client.*;
import net.minecraft.client.multiplayer.*;
import net.minecraft.core.particles.*;
import net.minecraft.network.*;
import net.minecraft.resources.*;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.player.*;
import net.minecraft.world.level.*;
import net.neoforged.neoforge.entity.*;

/**
 * Keeps a task queue and, once a client level is linked, gives it a copy of each entity it can
 * create and of each player, then copies position, rotation, motion and vehicle onto every copy
 * after each tick, whereas the game sends these to clients in packets.
 */
public class ServerLevel extends Level {
    private final Queue<Runnable> work = new ArrayDeque<>();
    private final Map<Entity, Entity> copies = new LinkedHashMap<>();
    private ClientLevel client;
    private Player localPlayer;

    public ServerLevel(ResourceKey<Level> dimension) { super(dimension, false); }

    public <T extends ParticleOptions> int sendParticles(T type, double x, double y, double z, int count, double xDist, double yDist, double zDist,
            double speed) {
        // Spawned on the linked client as the particle packet is read there: no count gives one particle moving by speed times the spread.
        if (client == null) return 0;
        if (count == 0) client.addParticle(type, x, y, z, speed * xDist, speed * yDist, speed * zDist);
        for (int i = 0; i < count; i++) client.addParticle(type, x + client.random.nextGaussian() * xDist, y + client.random.nextGaussian() * yDist,
                z + client.random.nextGaussian() * zDist, client.random.nextGaussian() * speed, client.random.nextGaussian() * speed, client.random.nextGaussian() * speed);
        // Gives 1 whenever a client is linked, while the game returns the number of players the
        // packet went to.
        return 1;
    }

    public Entity getEntity(UUID uuid) { return entitiesById.values().stream().filter(e -> e.getUUID().equals(uuid)).findFirst().orElse(null); }
    public void execute(Runnable task) { work.add(task); }

    public void tick() {
        for (Runnable task; (task = work.poll()) != null; ) task.run();
        gameTime++;
        tickEntities();
        copies.forEach(this::sync);
    }

    public void linkClient(ClientLevel client) {
        this.client = client;
        client.server = this;
        new ArrayList<>(entitiesById.values()).forEach(this::track);
    }

    public void setLocalPlayer(Player player) {
        localPlayer = player;
        if (copies.get(player) instanceof Player copy) Minecraft.getInstance().player = copy;
    }

    public Player getLocalPlayer() { return localPlayer; }
    public boolean isTracked(Entity entity) { return copies.containsKey(entity); }
    @Override protected void onEntityAdded(Entity entity) { if (client != null) track(entity); }

    @Override protected void onEntityRemoved(Entity entity) {
        Entity copy = copies.remove(entity);
        if (copy != null) copy.setRemoved(entity.getRemovalReason());
    }

    private void track(Entity entity) {
        Entity copy = entity instanceof Player player ? new Player(client, player.getName().getString()) : entity.getType().create(client);
        if (copy == null) return;
        copy.setId(entity.getId());
        copy.setUUID(entity.getUUID());
        copy.moveTo(entity.getX(), entity.getY(), entity.getZ(), entity.getYRot(), entity.getXRot());
        if (entity instanceof IEntityWithComplexSpawn spawn && copy instanceof IEntityWithComplexSpawn copySpawn) {
            RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(Unpooled.buffer(), registryAccess());
            spawn.writeSpawnData(buffer);
            copySpawn.readSpawnData(new RegistryFriendlyByteBuf(buffer, client.registryAccess()));
        }
        copies.put(entity, copy);
        client.addFreshEntity(copy);
        sync(entity, copy);
        if (entity == localPlayer) Minecraft.getInstance().player = (Player) copy;
    }

    private void sync(Entity entity, Entity copy) {
        copy.setPos(entity.getX(), entity.getY(), entity.getZ());
        copy.setYRot(entity.getYRot());
        copy.setXRot(entity.getXRot());
        copy.setDeltaMovement(entity.getDeltaMovement());
        Entity vehicle = copies.get(entity.getVehicle());
        if (copy.getVehicle() != vehicle) {
            copy.stopRiding();
            if (vehicle != null) copy.startRiding(vehicle, true);
        }
    }
}
