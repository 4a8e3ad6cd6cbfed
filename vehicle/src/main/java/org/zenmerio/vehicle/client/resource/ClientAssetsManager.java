/*
 * Client assets: weapon displays, read once each.
 */
package org.zenmerio.vehicle.client.resource;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

import org.zenmerio.vehicle.YwzjVehicle;
import org.zenmerio.vehicle.client.resource.vehicle.BaseDisplay;

@OnlyIn(Dist.CLIENT)
public class ClientAssetsManager {
    /**
     * Shared client-side cache.
     */
    public static final ClientAssetsManager INSTANCE = new ClientAssetsManager();
    private static final Gson GSON = new Gson();

    /**
     * Keys stay mapped even to empty results, so a missing or broken file is looked up and logged
     * only once.
     */
    private final Map<ResourceLocation, Optional<BaseDisplay>> weaponDisplays = new HashMap<>();

    public Optional<BaseDisplay> getWeaponDisplay(ResourceLocation weaponId) {
        // Weapon id ns:gun maps to the file ns:displays/weapons/gun.json.
        return weaponDisplays.computeIfAbsent(weaponId, id -> load(
                ResourceLocation.fromNamespaceAndPath(id.getNamespace(), "displays/weapons/" + id.getPath() + ".json")));
    }

    private static Optional<BaseDisplay> load(ResourceLocation file) {
        // Empty when no loaded pack provides the file.
        var resource = Minecraft.getInstance().getResourceManager().getResource(file);
        if (resource.isEmpty()) return Optional.empty();
        try (var reader = resource.get().openAsReader()) {
            // Gson yields null for empty input, which ofNullable turns into empty.
            return Optional.ofNullable(GSON.fromJson(reader, BaseDisplay.class));
        } catch (IOException | RuntimeException exception) {
            YwzjVehicle.LOGGER.warn("Unable to read display {}", file, exception);
            return Optional.empty();
        }
    }
}
