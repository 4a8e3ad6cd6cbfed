/* Stand-in for Minecraft's ReloadableResourceManager (not the real host). */
package net.minecraft.server.packs.resources;

import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.util.*;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;

public class ReloadableResourceManager implements ResourceManager {
    private final ClassLoader loader = ReloadableResourceManager.class.getClassLoader();

    @Override
    public Optional<Resource> getResource(ResourceLocation location) {
        return Optional.ofNullable(loader.getResource("assets/" + location.getNamespace() + "/" + location.getPath())).map(Resource::new);
    }

    @Override
    public Set<String> getNamespaces() {
        Set<String> namespaces = new TreeSet<>();
        try {
            for (URL root : Collections.list(loader.getResources("assets"))) {
                if (root.getProtocol().equals("jar")) {
                    JarURLConnection connection = (JarURLConnection) root.openConnection();
                    connection.setUseCaches(false);
                    try (JarFile jar = connection.getJarFile()) {
                        jar.stream().map(entry -> entry.getName().split("/"))
                                .filter(parts -> parts.length > 2 && parts[0].equals("assets")).forEach(parts -> namespaces.add(parts[1]));
                    }
                } else {
                    try (Stream<Path> children = Files.list(Path.of(root.toURI()))) {
                        children.filter(Files::isDirectory).forEach(child -> namespaces.add(child.getFileName().toString()));
                    }
                }
            }
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        } catch (URISyntaxException exception) {
            throw new IllegalStateException(exception);
        }
        return namespaces;
    }
}
