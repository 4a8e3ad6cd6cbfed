/*
 * Fire order of a weapon unit, to the server and back.
 */
package org.zenmerio.vehicle.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.zenmerio.vehicle.YwzjVehicle;
import org.zenmerio.vehicle.entity.vehicle.AbstractVehicle;
import org.zenmerio.vehicle.vehicle.part.WeaponUnit;

/**
 * Fire message used in both directions. On the server, the handler checks that the sender operates
 * the named weapon unit and then calls fire. On the client, it looks the unit up by id alone and
 * calls onClientFire. operatedUnit is shared with WeaponSwitchPayload, so both messages use the
 * same operator check.
 */
public record WeaponFirePayload(int vehicleId, String partId) implements CustomPacketPayload {
    public static final Type<WeaponFirePayload> TYPE = new Type<>(YwzjVehicle.modLocation("weapon_fire"));
    public static final StreamCodec<RegistryFriendlyByteBuf, WeaponFirePayload> STREAM_CODEC =
            CustomPacketPayload.codec(WeaponFirePayload::write, WeaponFirePayload::new);

    public WeaponFirePayload(RegistryFriendlyByteBuf buf) { this(buf.readVarInt(), buf.readUtf()); }
    private void write(RegistryFriendlyByteBuf buf) { buf.writeVarInt(vehicleId).writeUtf(partId); }

    @Override
    public Type<WeaponFirePayload> type() { return TYPE; }

    public static void handle(WeaponFirePayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            var player = context.player();
            // The side of the player's level picks the branch. Requests reaching the server are
            // validated against the sender, while the client branch only triggers local effects.
            if (!player.level().isClientSide()) {
                var unit = operatedUnit(player, payload.vehicleId, payload.partId);
                if (unit != null) unit.fire(player);
            } else if (player.level().getEntity(payload.vehicleId) instanceof AbstractVehicle vehicle
                    && vehicle.getPartUnit(payload.partId).orElse(null) instanceof WeaponUnit unit) {
                unit.onClientFire();
            }
        });
    }

    /**
     * Returns the unit only when the entity is a vehicle, the player's own operator unit there is
     * a WeaponUnit, and that unit's id equals partId. Otherwise it returns null, so a sender
     * cannot act on a weapon part they do not operate.
     */
    static WeaponUnit operatedUnit(Player player, int vehicleId, String partId) {
        if (player.level().getEntity(vehicleId) instanceof AbstractVehicle vehicle
                && vehicle.getOwnOperatorUnit(player) instanceof WeaponUnit unit && unit.id.equals(partId)) {
            return unit;
        }
        return null;
    }
}
