/* Stand-in for NeoForge's ItemHandlerHelper (not the real host). */
package net.neoforged.neoforge.items;

import net.minecraft.world.item.*;

public class ItemHandlerHelper {
    public static ItemStack insertItemStacked(IItemHandler inventory, ItemStack stack, boolean simulate) {
        // A null inventory throws unless the stack is empty; NeoForge returns the stack.
        for (int pass = 0; pass < 2 && !stack.isEmpty(); pass++)
            for (int slot = 0; slot < inventory.getSlots() && !stack.isEmpty(); slot++) {
                ItemStack current = inventory.getStackInSlot(slot);
                if (pass == 0 ? ItemStack.isSameItemSameComponents(current, stack) : current.isEmpty()) stack = inventory.insertItem(slot, stack, simulate);
            }
        return stack;
    }
}
