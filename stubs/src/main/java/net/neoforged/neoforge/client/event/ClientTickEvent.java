/* Stand-in for NeoForge's ClientTickEvent (not the real host). */
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.*;

public abstract class ClientTickEvent extends Event {
    public static class Post extends ClientTickEvent { }
}
