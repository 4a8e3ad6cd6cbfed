/* Stand-in for Minecraft's MutableComponent (not the real host). */
package net.minecraft.network.chat;

import java.util.*;
import net.minecraft.server.packs.resources.*;

public class MutableComponent implements Component {
    private static Map<String, String> language;

    private final String text;
    private final Object[] args;

    MutableComponent(String text, Object[] args) { this.text = text; this.args = args; }

    @Override public String getString() {
        String pattern = args == null ? null : language().get(text);
        if (pattern == null) return text;
        try {
            return String.format(Locale.ROOT, pattern, Arrays.stream(args).map(a -> a instanceof Component c ? c.getString() : a).toArray());
        } catch (IllegalFormatException e) {
            return text;
        }
    }

    /**
     * Loaded once from each namespace's lang/en_us.json on the class path, while the game uses the
     * language chosen in its settings and reloads it with resources.
     */
    private static synchronized Map<String, String> language() {
        if (language == null) {
            language = new HashMap<>();
            new ReloadableResourceManager().readJson("lang/en_us.json", (namespace, json) -> json.entrySet().forEach(e -> language.put(e.getKey(), e.getValue().getAsString())));
        }
        return language;
    }

    @Override public boolean equals(Object o) { return o instanceof MutableComponent c && c.text.equals(text) && Arrays.equals(c.args, args); }
    @Override public int hashCode() { return Objects.hash(text, Arrays.hashCode(args)); }
    @Override public String toString() { return args == null ? "literal{" + text + "}" : "translation{" + text + ", " + Arrays.toString(args) + "}"; }
}
