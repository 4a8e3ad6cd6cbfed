/* Stand-in for NeoForge's PacketDistributor (not the real host). */
package net.neoforged.neoforge.network;

import java.util.*;
import java.util.concurrent.*;
import io.netty.buffer.*;
import net.minecraft.client.*;
import net.minecraft.network.*;
import net.minecraft.network.protocol.common.custom.*;
import net.minecraft.resources.*;
import net.minecraft.server.level.*;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.player.*;
import net.neoforged.neoforge.network.handling.*;
import net.neoforged.neoforge.network.registration.*;

public class PacketDistributor {
    /**
     * Handled in-process for the integrated server's local player, or dropped if absent; NeoForge
     * sends over the connection.
     */
    public static void sendToServer(CustomPacketPayload payload) {
        Minecraft minecraft = Minecraft.getInstance();
        ServerLevel server = minecraft == null || minecraft.level == null ? null : minecraft.level.server;
        if (server != null && server.getLocalPlayer() != null) deliver(PayloadRegistrar.TO_SERVER, payload, server.getLocalPlayer(), server::execute);
    }

    /**
     * Reaches only the local client player, running work at once; NeoForge sends to every tracking
     * player.
     */
    public static void sendToPlayersTrackingEntity(Entity entity, CustomPacketPayload payload) {
        if (entity.level() instanceof ServerLevel server && server.isTracked(entity) && entity != server.getLocalPlayer()
                && Minecraft.getInstance().player != null) deliver(PayloadRegistrar.TO_CLIENT, payload, Minecraft.getInstance().player, Runnable::run);
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void deliver(Map<ResourceLocation, PayloadRegistrar.Registration<?>> handlers, CustomPacketPayload payload,
            Player player, Executor queue) {
        var registration = (PayloadRegistrar.Registration<T>) handlers.get(payload.type().id());
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(Unpooled.buffer(), player.registryAccess());
        registration.codec().encode(buffer, (T) payload);
        registration.handler().handle(registration.codec().decode(buffer), new Context(player, queue));
    }

    private record Context(Player player, Executor queue) implements IPayloadContext {
        @Override public CompletableFuture<Void> enqueueWork(Runnable task) {
            CompletableFuture<Void> done = new CompletableFuture<>();
            queue.execute(() -> {
                task.run();
                done.complete(null);
            });
            return done;
        }
    }
}
