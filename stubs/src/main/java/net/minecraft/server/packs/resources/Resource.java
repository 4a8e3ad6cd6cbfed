/* Stand-in for Minecraft's Resource (not the real host). */
package net.minecraft.server.packs.resources;

import java.io.*;
import java.net.*;
import java.nio.charset.*;

public record Resource(URL url) {
    public InputStream open() throws IOException { return url.openStream(); }
    public BufferedReader openAsReader() throws IOException { return new BufferedReader(new InputStreamReader(open(), StandardCharsets.UTF_8)); }
}
