/*
 * Client to server: step a weapon selection.
 */
package org.zenmerio.vehicle.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.zenmerio.vehicle.YwzjVehicle;

/**
 * Client message asking the server to change the weapon selection on a vehicle part. After the
 * operator check used for firing, kind and step are passed unchanged to WeaponUnit.switchWeapon.
 */
public record WeaponSwitchPayload(int vehicleId, String partId, int kind, int step) implements CustomPacketPayload {
    public static final Type<WeaponSwitchPayload> TYPE = new Type<>(YwzjVehicle.modLocation("weapon_switch"));
    public static final StreamCodec<RegistryFriendlyByteBuf, WeaponSwitchPayload> STREAM_CODEC =
            CustomPacketPayload.codec(WeaponSwitchPayload::write, WeaponSwitchPayload::new);

    /**
     * The decode order of varint, string, varint and varint must match write, or kind and step
     * would be read from the wrong bytes.
     */
    public WeaponSwitchPayload(RegistryFriendlyByteBuf buf) { this(buf.readVarInt(), buf.readUtf(), buf.readVarInt(), buf.readVarInt()); }
    private void write(RegistryFriendlyByteBuf buf) { buf.writeVarInt(vehicleId).writeUtf(partId).writeVarInt(kind).writeVarInt(step); }

    @Override
    public Type<WeaponSwitchPayload> type() { return TYPE; }

    public static void handle(WeaponSwitchPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            // This is null when the sender is not operating that weapon part, and in that case the
            // selection stays as it was.
            var unit = WeaponFirePayload.operatedUnit(context.player(), payload.vehicleId, payload.partId);
            if (unit != null) unit.switchWeapon(payload.kind, payload.step);
        });
    }
}
