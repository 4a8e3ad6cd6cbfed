/* Stand-in for Minecraft's BlockTags (not the real host). */
package net.minecraft.tags;

import net.minecraft.resources.*;
import net.minecraft.world.level.block.*;

public final class BlockTags {
    public static final TagKey<Block> FIRE = TagKey.create(ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace("block")),
            ResourceLocation.withDefaultNamespace("fire"));

}
