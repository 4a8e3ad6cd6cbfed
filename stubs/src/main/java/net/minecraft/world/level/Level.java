/* Stand-in for Minecraft's Level (not the real host). */
package net.minecraft.world.level;

import java.util.*;
import java.util.function.*;
import net.minecraft.core.*;
import net.minecraft.core.particles.*;
import net.minecraft.resources.*;
import net.minecraft.sounds.*;
import net.minecraft.util.*;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.player.*;
import net.minecraft.world.level.block.*;
import net.minecraft.world.level.block.state.*;
import net.minecraft.world.level.gameevent.*;
import net.minecraft.world.level.material.*;
import net.minecraft.world.phys.*;

/**
 * Sounds, game events and level events are only recorded in public lists here, while Minecraft
 * sends them to clients or game event listeners.
 */
public class Level implements BlockGetter {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(
            ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace("dimension")), ResourceLocation.withDefaultNamespace("overworld"));
    public final boolean isClientSide;
    public final RandomSource random = RandomSource.create();
    public AABB loadedArea = new AABB(-3.0E7, -64, -3.0E7, 3.0E7, 320, 3.0E7);
    public final List<PlayedSound> playedSounds = new ArrayList<>();
    public final List<SentGameEvent> gameEvents = new ArrayList<>();
    public final List<SentLevelEvent> levelEvents = new ArrayList<>();
    protected final Map<BlockPos, BlockState> blocks = new HashMap<>();
    protected final Map<Integer, Entity> entitiesById = new LinkedHashMap<>();
    protected long gameTime;
    private final ResourceKey<Level> dimension;

    public Level(ResourceKey<Level> dimension, boolean isClientSide) { this.dimension = dimension; this.isClientSide = isClientSide; }
    public boolean isClientSide() { return isClientSide; }
    public RegistryAccess registryAccess() { return RegistryAccess.EMPTY; }
    public ResourceKey<Level> dimension() { return dimension; }
    public long getGameTime() { return gameTime; }
    public int getMinBuildHeight() { return -64; }
    /**
     * A chunk counts as loaded here when its x and z fall inside loadedArea, while Minecraft asks
     * its chunk source.
     */
    public boolean hasChunkAt(BlockPos pos) { return loadedArea.contains(new Vec3(pos.getX(), loadedArea.minY, pos.getZ())); }
    @Override public BlockState getBlockState(BlockPos pos) { return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState()); }
    @Override public FluidState getFluidState(BlockPos pos) { return getBlockState(pos).getFluidState(); }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        // The build limits are fixed at -64 and 320 here, while Minecraft takes them from the
        // dimension. The new state is only stored in the map, with no neighbour or client updates
        // as in Minecraft.
        if (pos.getY() < getMinBuildHeight() || pos.getY() >= 320 || getBlockState(pos).equals(state)) return false;
        if (state.isAir()) blocks.remove(pos);
        else blocks.put(pos, state);
        return true;
    }

    /**
     * isMoving is ignored here, while Minecraft uses it to choose the update flags.
     */
    public boolean removeBlock(BlockPos pos, boolean isMoving) { return setBlockAndUpdate(pos, getFluidState(pos).createLegacyBlock()); }

    public boolean addFreshEntity(Entity entity) {
        if (entity.isRemoved() || entitiesById.values().stream().anyMatch(e -> e.getUUID().equals(entity.getUUID()))) return false;
        entitiesById.put(entity.getId(), entity);
        onEntityAdded(entity);
        return true;
    }

    public void entityRemoved(Entity entity) { if (entitiesById.remove(entity.getId(), entity)) onEntityRemoved(entity); }
    protected void onEntityAdded(Entity entity) { }
    protected void onEntityRemoved(Entity entity) { }
    public Entity getEntity(int id) { return entitiesById.get(id); }

    public List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> predicate) {
        return entitiesById.values().stream().filter(e -> e != except && e.getBoundingBox().intersects(box) && predicate.test(e)).toList();
    }

    public List<Entity> getEntities(Entity except, AABB box) { return getEntities(except, box, e -> !e.isSpectator()); }
    public void tickEntities() { for (Entity entity : new ArrayList<>(entitiesById.values())) if (!entity.isRemoved() && !entity.isPassenger()) tick(entity, false); }

    private void tick(Entity entity, boolean riding) {
        entity.tickCount++;
        if (riding) entity.rideTick();
        else entity.tick();
        for (Entity passenger : new ArrayList<>(entity.getPassengers())) {
            if (passenger.isRemoved() || passenger.getVehicle() != entity) passenger.stopRiding();
            else tick(passenger, true);
        }
    }

    public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) { }

    public void playSound(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playedSounds.add(new PlayedSound(player, Vec3.atCenterOf(pos), sound, source, volume, pitch));
    }

    public void gameEvent(Entity entity, Holder<GameEvent> event, BlockPos pos) { gameEvents.add(new SentGameEvent(entity, event, pos)); }
    public void levelEvent(int type, BlockPos pos, int data) { levelEvents.add(new SentLevelEvent(type, pos, data)); }
    public record PlayedSound(Player player, Vec3 position, SoundEvent sound, SoundSource source, float volume, float pitch) { }
    public record SentGameEvent(Entity entity, Holder<GameEvent> event, BlockPos pos) { }
    public record SentLevelEvent(int type, BlockPos pos, int data) { }
}
