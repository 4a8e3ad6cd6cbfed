/* Stand-in for NeoForge's InvWrapper (not the real host). */
package net.neoforged.neoforge.items.wrapper;

import net.minecraft.world.*;
import net.minecraft.world.item.*;
import net.neoforged.neoforge.items.*;

public record InvWrapper(Container inv) implements IItemHandler {
    @Override public int getSlots() { return inv.getContainerSize(); }
    @Override public ItemStack getStackInSlot(int slot) { return inv.getItem(slot); }

    @Override public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        if (stack.isEmpty()) return ItemStack.EMPTY;
        ItemStack current = inv.getItem(slot);
        if (!current.isEmpty() && !ItemStack.isSameItemSameComponents(current, stack) || !inv.canPlaceItem(slot, stack)) return stack;
        int moved = Math.min(Math.min(stack.getMaxStackSize(), inv.getMaxStackSize()) - current.getCount(), stack.getCount());
        if (moved <= 0) return stack;
        if (!simulate) {
            inv.setItem(slot, stack.copyWithCount(current.getCount() + moved));
            inv.setChanged();
        }
        return moved == stack.getCount() ? ItemStack.EMPTY : stack.copyWithCount(stack.getCount() - moved);
    }

    @Override public ItemStack extractItem(int slot, int amount, boolean simulate) {
        ItemStack current = inv.getItem(slot);
        if (amount <= 0 || current.isEmpty()) return ItemStack.EMPTY;
        if (simulate) return current.copyWithCount(Math.min(amount, current.getCount()));
        ItemStack removed = inv.removeItem(slot, Math.min(amount, current.getCount()));
        inv.setChanged();
        return removed;
    }
}
