/*
 * Server to client: changed synced values.
 */
package org.zenmerio.vehicle.network;

import io.netty.buffer.Unpooled;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.zenmerio.vehicle.YwzjVehicle;
import org.zenmerio.vehicle.entity.vehicle.AbstractVehicle;

/**
 * Server-to-client message that carries an entity id, a part id and encoded bytes. The client
 * handler finds the vehicle and applies the bytes to one of two SyncData objects: the vehicle's
 * own when the part id is empty, or the named part's otherwise.
 */
public record SyncDataPayload(int entityId, String partId, byte[] data) implements CustomPacketPayload {
    public static final Type<SyncDataPayload> TYPE = new Type<>(YwzjVehicle.modLocation("sync_data"));
    public static final StreamCodec<RegistryFriendlyByteBuf, SyncDataPayload> STREAM_CODEC = CustomPacketPayload.codec(SyncDataPayload::write, SyncDataPayload::new);

    /**
     * The read order of varint, string and byte array mirrors write; changing one side alone
     * corrupts every message.
     */
    public SyncDataPayload(RegistryFriendlyByteBuf buf) { this(buf.readVarInt(), buf.readUtf(), buf.readByteArray()); }
    private void write(RegistryFriendlyByteBuf buf) { buf.writeVarInt(entityId).writeUtf(partId).writeByteArray(data); }

    @Override
    public Type<SyncDataPayload> type() { return TYPE; }

    public static void handle(SyncDataPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (!(context.player().level().getEntity(payload.entityId) instanceof AbstractVehicle vehicle)) return;
            // An empty part id selects the vehicle-level data. An unknown part id yields null, and
            // the update is then silently ignored.
            var syncData = payload.partId.isEmpty() ? vehicle.getSyncData() : vehicle.getPartUnit(payload.partId).map(part -> part.syncData).orElse(null);
            // The raw bytes are wrapped into a buffer that carries the vehicle's registry access,
            // so apply can decode values that depend on registries.
            if (syncData != null) syncData.apply(new RegistryFriendlyByteBuf(Unpooled.wrappedBuffer(payload.data), vehicle.registryAccess()));
        });
    }
}
