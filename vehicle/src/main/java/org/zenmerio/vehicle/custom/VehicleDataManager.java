/*
 * Loads vehicle and weapon data from the class path.
 */
package org.zenmerio.vehicle.custom;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

import org.zenmerio.vehicle.YwzjVehicle;
import org.zenmerio.vehicle.custom.part.data.PartUnitPojo;
import org.zenmerio.vehicle.custom.part.data.RadarUnitPojo;
import org.zenmerio.vehicle.custom.part.data.TrackUnitPojo;
import org.zenmerio.vehicle.custom.part.data.WeaponUnitPojo;
import org.zenmerio.vehicle.custom.vehicle.VehicleDefinition;
import org.zenmerio.vehicle.custom.weapon.data.AgentWeaponData;
import org.zenmerio.vehicle.custom.weapon.data.BaseVehicleWeaponData;
import org.zenmerio.vehicle.custom.weapon.data.MultiWeaponData;
import org.zenmerio.vehicle.custom.weapon.data.VehicleThrowerWeaponData;

public class VehicleDataManager {
    public static final VehicleDataManager INSTANCE = new VehicleDataManager();

    /**
     * Maps a part's "type" value to the class it is read into; any other or missing type reads as
     * plain PartUnitPojo.
     */
    private static final Map<String, Class<? extends PartUnitPojo>> PART_TYPES = Map.of(
            "track", TrackUnitPojo.class, "weapon", WeaponUnitPojo.class, "radar", RadarUnitPojo.class);
    /**
     * Maps a weapon's "type" value to its data class; unlike parts there is no fallback, so an
     * unknown type yields null.
     */
    private static final Map<String, Class<? extends BaseVehicleWeaponData>> WEAPON_TYPES = Map.of(
            "thrower", VehicleThrowerWeaponData.class, "multi", MultiWeaponData.class, "agent", AgentWeaponData.class);

    /**
     * Base Gson: a Vec3 is read from an array [x, y, z] and a ResourceLocation from its
     * "namespace:path" string; an array shorter than three throws.
     */
    private static final Gson PLAIN = new GsonBuilder().registerTypeAdapter(Vec3.class, (JsonDeserializer<Vec3>) (json, type, context) -> {
        var array = json.getAsJsonArray();
        return new Vec3(array.get(0).getAsDouble(), array.get(1).getAsDouble(), array.get(2).getAsDouble());
    }).registerTypeAdapter(ResourceLocation.class,
            (JsonDeserializer<ResourceLocation>) (json, type, context) -> ResourceLocation.parse(json.getAsString())).create();
    /**
     * Adds the adapter used for each element of VehicleDefinition.parts. parsePart must read with
     * PLAIN, because reading PartUnitPojo.class through this Gson would call the adapter again and
     * recurse without end.
     */
    public static final Gson GSON = PLAIN.newBuilder().registerTypeAdapter(PartUnitPojo.class,
            (JsonDeserializer<PartUnitPojo>) (json, type, context) -> parsePart(json.getAsJsonObject())).create();

    /**
     * Caches by id; computeIfAbsent stores nothing when the loader returns null, so unknown or
     * broken ids are retried and logged on every call.
     */
    private final Map<ResourceLocation, VehicleDefinition> vehicles = new HashMap<>();
    private final Map<ResourceLocation, BaseVehicleWeaponData> weapons = new HashMap<>();

    /**
     * Picks the class from the type field, then maps the whole object, type included, onto it.
     */
    public static PartUnitPojo parsePart(JsonObject json) {
        return PLAIN.fromJson(json, PART_TYPES.getOrDefault(json.has("type") ? json.get("type").getAsString() : "", PartUnitPojo.class));
    }

    public static BaseVehicleWeaponData parseWeapon(JsonObject json) {
        var type = WEAPON_TYPES.get(json.has("type") ? json.get("type").getAsString() : "");
        return type == null ? null : PLAIN.fromJson(json, type);
    }

    /**
     * synchronized keeps concurrent first loads from touching the plain HashMap at once.
     */
    public synchronized VehicleDefinition getVehicle(ResourceLocation id) {
        return vehicles.computeIfAbsent(id, key -> load("vehicles", key, json -> GSON.fromJson(json, VehicleDefinition.class)));
    }

    public synchronized BaseVehicleWeaponData getWeapon(ResourceLocation id) {
        return weapons.computeIfAbsent(id, key -> {
            // The id is set after parsing because the field is transient and never comes from
            // JSON; getName falls back to it.
            var data = load("weapons", key, VehicleDataManager::parseWeapon);
            if (data != null) data.setWeaponId(key);
            return data;
        });
    }

    private static <T> T load(String folder, ResourceLocation id, Function<JsonObject, T> parser) {
        // Reads from the class path, not from data packs: example:tank in folder vehicles resolves
        // to data/example/vehicles/tank.json.
        String path = "data/" + id.getNamespace() + "/" + folder + "/" + id.getPath() + ".json";
        try (var stream = VehicleDataManager.class.getClassLoader().getResourceAsStream(path)) {
            if (stream == null) return null;
            // getAsJsonObject throws when the file's top level is not an object; that error and
            // parse errors both land in the catch.
            return parser.apply(JsonParser.parseReader(new InputStreamReader(stream, StandardCharsets.UTF_8)).getAsJsonObject());
        } catch (Exception exception) {
            YwzjVehicle.LOGGER.warn("Unable to read {}", path, exception);
            // Returns null on any failure, after logging it.
            return null;
        }
    }
}
