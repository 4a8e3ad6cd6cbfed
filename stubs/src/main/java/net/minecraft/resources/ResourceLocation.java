/* Stand-in for Minecraft's ResourceLocation (not the real host). */
package net.minecraft.resources;

public record ResourceLocation(String getNamespace, String getPath) {
    public static ResourceLocation fromNamespaceAndPath(String namespace, String path) { return new ResourceLocation(namespace, path); }
    public static ResourceLocation withDefaultNamespace(String path) { return new ResourceLocation("minecraft", path); }

    /**
     * No validation here, while the game throws on illegal characters.
     */
    public static ResourceLocation parse(String id) {
        int colon = id.indexOf(':');
        return colon < 1 ? withDefaultNamespace(id.substring(colon + 1)) : new ResourceLocation(id.substring(0, colon), id.substring(colon + 1));
    }

    @Override public String toString() { return getNamespace + ":" + getPath; }
}
