/* Stand-in for Minecraft's Player (not the real host). */
package net.minecraft.world.entity.player;

import java.util.*;
import net.minecraft.network.chat.*;
import net.minecraft.world.*;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.item.*;
import net.minecraft.world.item.*;
import net.minecraft.world.level.*;

public class Player extends LivingEntity {
    private final String name;
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    public final List<ClientMessage> clientMessages = new ArrayList<>();

    public Player(Level level, String name) { super(EntityType.PLAYER, level); this.name = name; }
    public Inventory getInventory() { return inventory; }
    public Abilities getAbilities() { return abilities; }
    @Override public Component getName() { return Component.literal(name); }

    @Override public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? inventory.getSelected() : inventory.offhand.get(0);
    }

    @Override public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) inventory.items.set(inventory.selected, stack);
        else inventory.offhand.set(0, stack);
    }

    /**
     * includeThrowerName is ignored here, while Minecraft uses it to mark the player as the
     * dropped item's thrower.
     */
    public ItemEntity drop(ItemStack stack, boolean includeThrowerName) { return spawnAt(stack, getEyePosition().y - 0.3); }
    /**
     * Each message is only recorded in clientMessages, while Minecraft's players show it or send
     * it to their client.
     */
    public void displayClientMessage(Component message, boolean overlay) { clientMessages.add(new ClientMessage(message, overlay)); }
    public record ClientMessage(Component message, boolean overlay) { }
}
