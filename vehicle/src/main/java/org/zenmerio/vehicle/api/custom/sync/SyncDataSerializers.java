/*
 * The serializers synced values use.
 */
package org.zenmerio.vehicle.api.custom.sync;

import java.util.function.BiConsumer;
import java.util.function.Function;

import net.minecraft.network.RegistryFriendlyByteBuf;

/**
 * Static holder of the shared serializers; the private constructor blocks instances.
 */
public final class SyncDataSerializers {
    /**
     * Four bytes, big-endian, with no variable-length packing.
     */
    public static final SyncDataSerializer<Integer> INT = of(RegistryFriendlyByteBuf::writeInt, RegistryFriendlyByteBuf::readInt);
    /**
     * Length-prefixed UTF-8 with the default 32767-character limit; reading a longer string
     * throws.
     */
    public static final SyncDataSerializer<String> STRING = of(RegistryFriendlyByteBuf::writeUtf, RegistryFriendlyByteBuf::readUtf);
    public static final SyncDataSerializer<Float> FLOAT = of(RegistryFriendlyByteBuf::writeFloat, RegistryFriendlyByteBuf::readFloat);
    public static final SyncDataSerializer<Boolean> BOOLEAN = of(RegistryFriendlyByteBuf::writeBoolean, RegistryFriendlyByteBuf::readBoolean);

    private SyncDataSerializers() {}

    /**
     * Adapts a write function and a read function into a serializer; both must cover the same
     * bytes in the same order, or every later field of the packet shifts.
     */
    private static <T> SyncDataSerializer<T> of(BiConsumer<RegistryFriendlyByteBuf, T> writer, Function<RegistryFriendlyByteBuf, T> reader) {
        return new SyncDataSerializer<>() {
            @Override
            public void write(RegistryFriendlyByteBuf buf, T value) { writer.accept(buf, value); }

            @Override
            public T read(RegistryFriendlyByteBuf buf) { return reader.apply(buf); }
        };
    }
}
