/* Stand-in for NeoForge's RegisterKeyMappingsEvent (not the real host). */
package net.neoforged.neoforge.client.event;

import org.apache.commons.lang3.*;
import net.minecraft.client.*;
import net.neoforged.bus.api.*;
import net.neoforged.fml.event.*;

public class RegisterKeyMappingsEvent extends Event implements IModBusEvent {
    public void register(KeyMapping key) {
        Options options = Minecraft.getInstance().options;
        options.keyMappings = ArrayUtils.add(options.keyMappings, key);
    }
}
