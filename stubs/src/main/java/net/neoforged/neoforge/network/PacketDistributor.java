/* Stand-in for NeoForge's PacketDistributor (not the real host). */
package net.neoforged.neoforge.network;

import java.util.Map;
import java.util.concurrent.*;

import io.netty.buffer.Unpooled;
import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public class PacketDistributor {
    public static void sendToServer(CustomPacketPayload payload) {
        Minecraft minecraft = Minecraft.getInstance();
        ServerLevel server = minecraft == null || minecraft.level == null ? null : minecraft.level.server;
        if (server != null && server.getLocalPlayer() != null) {
            deliver(PayloadRegistrar.TO_SERVER, payload, server.getLocalPlayer(), server::execute);
        }
    }

    public static void sendToPlayersTrackingEntity(Entity entity, CustomPacketPayload payload) {
        if (entity.level() instanceof ServerLevel server && server.isTracked(entity) && entity != server.getLocalPlayer()
                && Minecraft.getInstance().player != null) {
            deliver(PayloadRegistrar.TO_CLIENT, payload, Minecraft.getInstance().player, Runnable::run);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void deliver(Map<ResourceLocation, PayloadRegistrar.Registration<?>> handlers,
                                                                CustomPacketPayload payload, Player player, Executor queue) {
        PayloadRegistrar.Registration<T> registration = (PayloadRegistrar.Registration<T>) handlers.get(payload.type().id());
        if (registration == null) throw new IllegalStateException("No handler for " + payload.type().id() + " this way");
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(Unpooled.buffer(), player.registryAccess());
        registration.codec().encode(buffer, (T) payload);
        registration.handler().handle(registration.codec().decode(buffer), new Context(player, queue));
    }

    private record Context(Player player, Executor queue) implements IPayloadContext {
        @Override
        public CompletableFuture<Void> enqueueWork(Runnable task) {
            CompletableFuture<Void> done = new CompletableFuture<>();
            queue.execute(() -> {
                task.run();
                done.complete(null);
            });
            return done;
        }
    }
}
