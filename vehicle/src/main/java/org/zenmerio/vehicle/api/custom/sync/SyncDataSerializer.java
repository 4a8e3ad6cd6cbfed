/*
 * Writes and reads one value type of synced data.
 */
package org.zenmerio.vehicle.api.custom.sync;

import net.minecraft.network.RegistryFriendlyByteBuf;

public interface SyncDataSerializer<T> {
    void write(RegistryFriendlyByteBuf buf, T value);

    T read(RegistryFriendlyByteBuf buf);
}
