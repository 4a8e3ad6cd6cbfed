/* Stand-in for Minecraft's Inventory (not the real host). */
package net.minecraft.world.entity.player;

import net.minecraft.core.*;
import net.minecraft.world.item.*;

public class Inventory {
    public final NonNullList<ItemStack> items = NonNullList.withSize(36, ItemStack.EMPTY), offhand = NonNullList.withSize(1, ItemStack.EMPTY);
    public final Player player;
    public int selected;

    public Inventory(Player player) { this.player = player; }
    public ItemStack getSelected() { return items.get(selected); }

    /**
     * Unlike the game, no slot update packet goes to a server player's client.
     */
    public void placeItemBackInInventory(ItemStack stack) {
        for (ItemStack into : java.util.List.of(getSelected(), offhand.get(0))) fill(into, stack);
        items.forEach(into -> fill(into, stack));
        for (int i = 0; i < items.size() && !stack.isEmpty(); i++) {
            if (items.get(i).isEmpty()) items.set(i, stack.split(stack.getMaxStackSize()));
        }
        if (!stack.isEmpty()) player.drop(stack, false);
    }

    private static void fill(ItemStack into, ItemStack stack) {
        if (!into.isEmpty() && ItemStack.isSameItemSameComponents(into, stack)) into.grow(stack.split(into.getMaxStackSize() - into.getCount()).getCount());
    }
}
