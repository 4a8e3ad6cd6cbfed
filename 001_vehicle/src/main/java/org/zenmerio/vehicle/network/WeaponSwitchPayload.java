/*
 * To the server: the operator steps the primary (kind 0), secondary (1) or multi-weapon (2)
 * selection of the unit they operate by step.
 */
package org.zenmerio.vehicle.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.zenmerio.vehicle.YwzjVehicle;
import org.zenmerio.vehicle.vehicle.part.WeaponUnit;

public record WeaponSwitchPayload(int vehicleId, String partId, int kind, int step) implements CustomPacketPayload {
    public static final Type<WeaponSwitchPayload> TYPE = new Type<>(YwzjVehicle.modLocation("weapon_switch"));
    public static final StreamCodec<RegistryFriendlyByteBuf, WeaponSwitchPayload> STREAM_CODEC =
            CustomPacketPayload.codec(WeaponSwitchPayload::write, WeaponSwitchPayload::new);

    public WeaponSwitchPayload(RegistryFriendlyByteBuf buf) {
        this(buf.readInt(), buf.readUtf(), buf.readInt(), buf.readInt());
    }

    private void write(RegistryFriendlyByteBuf buf) {
        buf.writeInt(vehicleId);
        buf.writeUtf(partId);
        buf.writeInt(kind);
        buf.writeInt(step);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(WeaponSwitchPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            WeaponUnit unit = WeaponFirePayload.operatedUnit(context.player(), payload.vehicleId, payload.partId);
            if (unit != null) {
                unit.switchWeapon(payload.kind, payload.step);
            }
        });
    }
}
