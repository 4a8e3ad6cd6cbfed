/* Stand-in for Minecraft's ContainerHelper (not the real host). */
package net.minecraft.world;

import java.util.*;
import net.minecraft.core.*;
import net.minecraft.core.registries.*;
import net.minecraft.nbt.*;
import net.minecraft.resources.*;
import net.minecraft.world.item.*;

public final class ContainerHelper {
    public static ItemStack removeItem(List<ItemStack> items, int slot, int amount) {
        return slot >= 0 && slot < items.size() && !items.get(slot).isEmpty() && amount > 0 ? items.get(slot).split(amount) : ItemStack.EMPTY;
    }

    public static ItemStack takeItem(List<ItemStack> items, int slot) {
        return slot >= 0 && slot < items.size() ? items.set(slot, ItemStack.EMPTY) : ItemStack.EMPTY;
    }

    public static CompoundTag saveAllItems(CompoundTag tag, NonNullList<ItemStack> items, HolderLookup.Provider registries) {
        ListTag list = new ListTag();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isEmpty()) continue;
            CompoundTag item = new CompoundTag();
            // Slot is stored as an int here, while the game stores it as a byte.
            item.putInt("Slot", i);
            // Only id and count are kept, while the game also saves the stack's components.
            item.putString("id", String.valueOf(BuiltInRegistries.ITEM.getKey(items.get(i).getItem())));
            item.putInt("count", items.get(i).getCount());
            list.add(item);
        }
        tag.put("Items", list);
        return tag;
    }

    public static void loadAllItems(CompoundTag tag, NonNullList<ItemStack> items, HolderLookup.Provider registries) {
        for (Tag entry : tag.getList("Items", Tag.TAG_COMPOUND)) {
            CompoundTag item = (CompoundTag) entry;
            int slot = item.getInt("Slot");
            Item type = BuiltInRegistries.ITEM.get(ResourceLocation.parse(item.getString("id")));
            if (slot < items.size()) items.set(slot, type == null ? ItemStack.EMPTY : new ItemStack(type, item.getInt("count")));
        }
    }
}
