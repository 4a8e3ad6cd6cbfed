/* Stand-in for Minecraft's ResourceManager (not the real host). */
package net.minecraft.server.packs.resources;

import com.google.gson.*;
import java.io.*;
import java.util.*;
import java.util.function.*;
import net.minecraft.resources.*;

public interface ResourceManager extends ResourceProvider {
    Set<String> getNamespaces();

    /**
     * Not part of the game's interface: it reads this path from each namespace that has it.
     */
    default void readJson(String path, BiConsumer<String, JsonObject> reader) {
        for (String namespace : getNamespaces()) {
            Optional<Resource> file = getResource(ResourceLocation.fromNamespaceAndPath(namespace, path));
            if (file.isPresent()) try (Reader in = file.get().openAsReader()) {
                reader.accept(namespace, JsonParser.parseReader(in).getAsJsonObject());
            } catch (IOException exception) {
                throw new UncheckedIOException(exception);
            }
        }
    }
}
