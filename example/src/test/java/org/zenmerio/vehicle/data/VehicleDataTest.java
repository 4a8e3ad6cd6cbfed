/*
 * Checks that part and weapon data load with the right types and values through
 * VehicleDataManager. It parses a track part through the shared GSON, reads the shipped
 * flamethrower's fields, and parses a bare thrower whose unset fields stay null. It also checks
 * the types of two other shipped weapons and the fire helicopter's part count. Last, it boots a
 * host, summons a tow cart and reads its wheels part from the entity.
 */
package org.zenmerio.vehicle.data;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonParser;
import java.util.*;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import org.zenmerio.vehicle.custom.VehicleDataManager;
import org.zenmerio.vehicle.custom.part.data.*;
import org.zenmerio.vehicle.custom.weapon.data.*;
import org.zenmerio.vehicle.example.ExampleHost;

class VehicleDataTest {
    /**
     * The shared manager instance. getWeapon and getVehicle look up data by id in it.
     */
    final VehicleDataManager data = VehicleDataManager.INSTANCE;

    static ResourceLocation rl(String id) {
        return ResourceLocation.parse(id);
    }

    @Test
    void tracksAndThrowersLoadThroughTheOneGson() {
        // The type field picks TrackUnitPojo even though the requested class is PartUnitPojo.
        // Nested number triples become Vec3 lists.
        var track = (TrackUnitPojo) VehicleDataManager.GSON.fromJson(
                "{type:'track',tracks:[[[1,2,3],[4,5,6]],[[7,8,9]]],suspensions:{front:['b','a'],rear:['c']}}", PartUnitPojo.class);
        assertEquals(List.of(List.of(new Vec3(1, 2, 3), new Vec3(4, 5, 6)), List.of(new Vec3(7, 8, 9))), track.tracks);
        // Keys and list entries keep their order, b before a. isSeat is false when absent.
        assertEquals("{front=[b, a], rear=[c]} false", track.suspensions + " " + track.isSeat);

        var flame = (VehicleThrowerWeaponData) data.getWeapon(rl("ywzj_vehicle:flamethrower"));
        assertEquals(List.of(rl("ywzj_vehicle:flamethrower"), rl("ywzj_vehicle:flamethrower"), rl("flame"), 2f, 200, 75, 60, rl("blaze_powder")),
                List.of(flame.getWeaponId(), flame.getEntityId(), flame.getMuzzleParticle(), flame.getDamage(), flame.getCapacity(),
                        flame.getShootInterval(), flame.getReload().getTime(), flame.getAmmo()));
        var bare = (VehicleThrowerWeaponData) VehicleDataManager.parseWeapon(JsonParser.parseString("{type:'thrower',damage:3}").getAsJsonObject());
        // Arrays.asList is used because List.of rejects null elements.
        assertEquals(Arrays.asList(null, null, 3f), Arrays.asList(bare.getEntityId(), bare.getMuzzleParticle(), bare.getDamage()));

        assertTrue(data.getWeapon(rl("ywzj_vehicle:water_cannon")) instanceof VehicleThrowerWeaponData
                && data.getWeapon(rl("ywzj_vehicle:nozzle_selector")) instanceof MultiWeaponData);
        assertEquals(4, data.getVehicle(rl("ywzj_vehicle:fire_helicopter")).parts.size());
        // The data is read back from a summoned entity's part, which needs a booted host.
        var cart = ExampleHost.summon(ExampleHost.boot(), "ywzj_vehicle:none_vehicle", "ywzj_vehicle:tow_cart", Vec3.ZERO);
        var wheels = (TrackUnitPojo) cart.getPartUnit("wheels").orElseThrow().data.pojo;
        assertEquals("[[(-0.9, 0.3, -0.7), (0.9, 0.3, -0.7)]] {axle=[wheels]}", wheels.tracks + " " + wheels.suspensions);
    }
}
