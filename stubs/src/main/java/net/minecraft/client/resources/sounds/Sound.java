/* Stand-in for Minecraft's Sound (not the real host). */
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.*;

public record Sound(ResourceLocation getLocation, float getVolume, float getPitch, int getWeight, Type getType, boolean shouldStream,
        boolean shouldPreload, int getAttenuationDistance) {
    public ResourceLocation getPath() { return ResourceLocation.fromNamespaceAndPath(getLocation.getNamespace(), "sounds/" + getLocation.getPath() + ".ogg"); }
    public enum Type { FILE, SOUND_EVENT }
}
