/* Stand-in for Minecraft's ReloadableResourceManager (not the real host). */
package net.minecraft.server.packs.resources;

import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.util.*;
import java.util.stream.*;
import net.minecraft.resources.*;

/**
 * Reads assets straight from the class path under assets/<namespace>/, with no resource packs and
 * nothing to reload, unlike the game's manager.
 */
public class ReloadableResourceManager implements ResourceManager {
    private final ClassLoader loader = ReloadableResourceManager.class.getClassLoader();

    @Override public Optional<Resource> getResource(ResourceLocation location) {
        return Optional.ofNullable(loader.getResource("assets/" + location.getNamespace() + "/" + location.getPath())).map(Resource::new);
    }

    @Override public Set<String> getNamespaces() {
        Set<String> namespaces = new TreeSet<>();
        try {
            for (URL root : Collections.list(loader.getResources("assets"))) {
                Stream<String> names = root.openConnection() instanceof JarURLConnection jar
                        ? jar.getJarFile().stream().map(e -> e.getName().split("/")).filter(p -> p.length > 2 && p[0].equals("assets")).map(p -> p[1])
                        : Files.list(Path.of(root.toURI())).filter(Files::isDirectory).map(p -> p.getFileName().toString());
                try (names) {
                    names.forEach(namespaces::add);
                }
            }
        } catch (IOException | URISyntaxException exception) {
            throw new IllegalStateException(exception);
        }
        return namespaces;
    }
}
