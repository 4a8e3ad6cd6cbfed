/*
 * Client to server: change a hook's chain length.
 */
package org.zenmerio.vehicle.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.zenmerio.vehicle.YwzjVehicle;
import org.zenmerio.vehicle.entity.vehicle.AbstractVehicle;
import org.zenmerio.vehicle.vehicle.part.HookUnit;

/**
 * Client message that names a vehicle entity id, a part id and whether to shorten. The server
 * handler finds that part and, when it is a hook, has it lengthen or shorten its chain for the
 * sending player.
 */
public record HookLengthPayload(int vehicleId, String partId, boolean shorten) implements CustomPacketPayload {
    public static final Type<HookLengthPayload> TYPE = new Type<>(YwzjVehicle.modLocation("hook_length"));
    public static final StreamCodec<RegistryFriendlyByteBuf, HookLengthPayload> STREAM_CODEC =
            CustomPacketPayload.codec(HookLengthPayload::write, HookLengthPayload::new);

    /**
     * The decode order of varint, UTF string and boolean must match write below, or the fields
     * shift.
     */
    public HookLengthPayload(RegistryFriendlyByteBuf buf) { this(buf.readVarInt(), buf.readUtf(), buf.readBoolean()); }
    private void write(RegistryFriendlyByteBuf buf) { buf.writeVarInt(vehicleId).writeUtf(partId).writeBoolean(shorten); }

    @Override
    public Type<HookLengthPayload> type() { return TYPE; }

    public static void handle(HookLengthPayload payload, IPayloadContext context) {
        // The work is queued onto the main game thread. The message is dropped without effect if
        // the entity is missing or not a vehicle, or if the part is absent or not a HookUnit.
        context.enqueueWork(() -> {
            if (context.player().level().getEntity(payload.vehicleId) instanceof AbstractVehicle vehicle
                    && vehicle.getPartUnit(payload.partId).orElse(null) instanceof HookUnit hook) {
                hook.adjustLength(context.player(), payload.shorten);
            }
        });
    }
}
