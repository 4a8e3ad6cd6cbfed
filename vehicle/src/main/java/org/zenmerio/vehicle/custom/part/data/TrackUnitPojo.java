/*
 * Gson-mapped data for a track part unit: point paths under "tracks", named string lists under
 * "suspensions", and the inherited seat flag forced to false.
 */
package org.zenmerio.vehicle.custom.part.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.phys.Vec3;

public class TrackUnitPojo extends PartUnitPojo {

    @SerializedName("tracks")
    public List<List<Vec3>> tracks = new ArrayList<>();

    @SerializedName("suspensions")
    public Map<String, List<String>> suspensions = new LinkedHashMap<>();

    public TrackUnitPojo() {
        this.isSeat = false;
    }

}
