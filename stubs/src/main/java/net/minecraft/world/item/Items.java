/* Stand-in for Minecraft's Items (not the real host). */
package net.minecraft.world.item;

import net.minecraft.core.*;
import net.minecraft.core.registries.*;
import net.minecraft.resources.*;

public final class Items {
    /**
     * Chain is a plain item here, not the game's block item.
     */
    public static final Item AIR = register("air", new Item.Properties()), CHAIN = register("chain", new Item.Properties()),
            BUCKET = register("bucket", new Item.Properties().stacksTo(16)),
            WATER_BUCKET = register("water_bucket", new Item.Properties().stacksTo(1).craftRemainder(BUCKET)),
            BLAZE_POWDER = register("blaze_powder", new Item.Properties());

    private static Item register(String name, Item.Properties properties) {
        return Registry.register(BuiltInRegistries.ITEM, ResourceLocation.withDefaultNamespace(name), new Item(properties));
    }
}
