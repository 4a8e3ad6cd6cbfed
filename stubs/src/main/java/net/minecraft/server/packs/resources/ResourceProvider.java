/* Stand-in for Minecraft's ResourceProvider (not the real host). */
package net.minecraft.server.packs.resources;

import java.io.*;
import java.util.*;
import net.minecraft.resources.*;

public interface ResourceProvider {
    Optional<Resource> getResource(ResourceLocation location);

    default InputStream open(ResourceLocation location) throws IOException {
        return getResource(location).orElseThrow(() -> new FileNotFoundException(location.toString())).open();
    }
}
