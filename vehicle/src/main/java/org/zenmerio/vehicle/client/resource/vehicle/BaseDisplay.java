/*
 * Client display data of a weapon: its sounds.
 */
package org.zenmerio.vehicle.client.resource.vehicle;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

public class BaseDisplay {
    /**
     * Maps each sound name to a sound id string, as written in the display JSON.
     */
    private Map<String, String> sounds = new HashMap<>();
    /**
     * Transient, so Gson skips it; it is built from sounds on first request and reused afterwards.
     */
    private transient Map<String, SoundEvent> soundEvents;

    public Map<String, SoundEvent> getSoundEvents() {
        if (soundEvents == null) {
            soundEvents = new HashMap<>();
            // ResourceLocation.parse throws on an invalid id string.
            sounds.forEach((name, id) -> soundEvents.put(name, SoundEvent.createVariableRangeEvent(ResourceLocation.parse(id))));
        }
        return soundEvents;
    }
}
