/*
 * Values of a vehicle (part id "") or of a part kept equal on the clients.
 */
package org.zenmerio.vehicle.api.custom.sync;

import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.neoforged.neoforge.network.PacketDistributor;

import org.zenmerio.vehicle.entity.vehicle.AbstractVehicle;
import org.zenmerio.vehicle.network.SyncDataPayload;

/**
 * Holds an ordered list of watched values and, each server tick, sends only those whose current
 * value differs from the last one sent; the client applies them by the same positions.
 */
public class SyncData {
    private final AbstractVehicle vehicle;
    private final String partId;
    /**
     * A value's position in this list is its wire index, so sender and receiver must define the
     * same entries in the same order.
     */
    private final List<Entry<?>> entries = new ArrayList<>();

    public SyncData(AbstractVehicle vehicle, String partId) {
        this.vehicle = vehicle;
        this.partId = partId;
    }

    /**
     * The default value counts as already sent, so tick() skips a value still equal to it; only
     * write(buf, true) sends it then.
     */
    public <T> void define(SyncDataSerializer<T> serializer, Consumer<T> setter, Supplier<T> getter, T defaultValue) {
        entries.add(new Entry<>(serializer, setter, getter, defaultValue));
    }

    /**
     * Runs only on the server; when write reports zero changes no packet goes out, so an unchanged
     * vehicle costs only the comparisons.
     */
    public void tick() {
        if (vehicle.level().isClientSide()) return;
        var buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), vehicle.registryAccess());
        if (write(buf, false) > 0) {
            // Copies the readable bytes out so the payload carries a plain array rather than the
            // buffer.
            byte[] data = new byte[buf.readableBytes()];
            buf.readBytes(data);
            PacketDistributor.sendToPlayersTrackingEntity(vehicle, new SyncDataPayload(vehicle.getId(), partId, data));
        }
    }

    /**
     * Layout is an int count, then each entry's int index and value; with three entries and only
     * the second changed this writes 1, 1, value. Each entry written records its value as sent.
     */
    public int write(RegistryFriendlyByteBuf buf, boolean all) {
        List<Integer> changed = new ArrayList<>();
        for (int i = 0; i < entries.size(); i++) if (all || entries.get(i).changed()) changed.add(i);
        buf.writeInt(changed.size());
        for (int index : changed) {
            buf.writeInt(index);
            entries.get(index).write(buf);
        }
        return changed.size();
    }

    /**
     * Reads the count, then that many index/value pairs; an index past the end of entries throws.
     */
    public void apply(RegistryFriendlyByteBuf buf) { for (int count = buf.readInt(); count > 0; count--) entries.get(buf.readInt()).read(buf); }

    private static final class Entry<T> {
        final SyncDataSerializer<T> serializer;
        final Consumer<T> setter;
        final Supplier<T> getter;
        T sent;

        Entry(SyncDataSerializer<T> serializer, Consumer<T> setter, Supplier<T> getter, T defaultValue) {
            this.serializer = serializer;
            this.setter = setter;
            this.getter = getter;
            this.sent = defaultValue;
        }

        /**
         * Objects.equals makes null against null count as unchanged.
         */
        boolean changed() { return !Objects.equals(sent, getter.get()); }

        void write(RegistryFriendlyByteBuf buf) {
            sent = getter.get();
            serializer.write(buf, sent);
        }

        /**
         * Stores the received value as sent before handing it to the setter.
         */
        void read(RegistryFriendlyByteBuf buf) {
            sent = serializer.read(buf);
            setter.accept(sent);
        }
    }
}
