/* Stand-in for Minecraft's MutableComponent (not the real host). */
package net.minecraft.network.chat;

import com.google.gson.JsonParser;

import java.io.Reader;
import java.net.*;
import java.nio.file.*;
import java.util.*;

public class MutableComponent implements Component {
    private static Map<String, String> language;

    private final String text;
    private final Object[] args;

    MutableComponent(String text, Object[] args) {
        this.text = text;
        this.args = args;
    }

    @Override
    public String getString() {
        String pattern = args == null ? null : language().get(text);
        if (pattern == null) return text;
        Object[] values = Arrays.stream(args).map(a -> a instanceof Component c ? c.getString() : a).toArray();
        try {
            return String.format(Locale.ROOT, pattern, values);
        } catch (IllegalFormatException e) {
            return text;
        }
    }

    private static synchronized Map<String, String> language() {
        if (language != null) return language;
        language = new HashMap<>();
        try {
            for (URL root : java.util.Collections.list(MutableComponent.class.getClassLoader().getResources("assets"))) {
                URI uri = root.toURI();
                Path assets;
                try {
                    assets = Path.of(uri);
                } catch (FileSystemNotFoundException e) {
                    assets = FileSystems.newFileSystem(uri, Map.of()).provider().getPath(uri);
                }
                try (DirectoryStream<Path> namespaces = Files.newDirectoryStream(assets)) {
                    for (Path file : namespaces) {
                        if (!Files.isRegularFile(file = file.resolve("lang/en_us.json"))) continue;
                        try (Reader reader = Files.newBufferedReader(file)) {
                            JsonParser.parseReader(reader).getAsJsonObject().entrySet().forEach(e -> language.put(e.getKey(), e.getValue().getAsString()));
                        }
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read the language files", e);
        }
        return language;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MutableComponent c && c.text.equals(text) && Arrays.equals(c.args, args);
    }

    @Override
    public int hashCode() { return Objects.hash(text, Arrays.hashCode(args)); }

    @Override
    public String toString() { return args == null ? "literal{" + text + "}" : "translation{" + text + ", " + Arrays.toString(args) + "}"; }
}
