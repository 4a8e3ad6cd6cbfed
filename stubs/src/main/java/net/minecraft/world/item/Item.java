/* Stand-in for Minecraft's Item (not the real host). */
package net.minecraft.world.item;

import net.minecraft.core.registries.*;

public class Item {
    final Properties properties;

    public Item(Properties properties) { this.properties = properties; }
    @Override public String toString() { return String.valueOf(BuiltInRegistries.ITEM.getKey(this)); }

    public static class Properties {
        int maxStackSize = 64;
        Item craftingRemainingItem;

        public Properties stacksTo(int size) { maxStackSize = size; return this; }
        public Properties craftRemainder(Item item) { craftingRemainingItem = item; return this; }
    }
}
