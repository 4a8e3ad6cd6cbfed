/* Stand-in for Minecraft's ResourceManager (not the real host). */
package net.minecraft.server.packs.resources;

import java.util.Set;

public interface ResourceManager extends ResourceProvider {
    Set<String> getNamespaces();
}
