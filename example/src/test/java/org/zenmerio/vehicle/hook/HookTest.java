/*
 * Exercises hooks that chain two vehicles. A right-click selects a hook, and a second click on
 * another vehicle's hook links them at the current distance, using one chain from the hand. It
 * also checks refusals, cancelling and disconnecting, length changes by sneak-scroll, towing
 * impulses and tilt, the client-drawn chain and its sag, the tips overlay text, and whether links
 * survive an unload and a save. Each instance boots a host with one player at (0, 70, -9) holding
 * 9 chains. click aims that player at a hook and returns the first chat message the interaction
 * sends. A pending selection lives in the player's persistent data until a second click.
 */
package org.zenmerio.vehicle.hook;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.vertex.BufferBuilder;

import java.util.ArrayList;
import java.util.DoubleSummaryStatistics;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.junit.jupiter.api.Test;
import org.zenmerio.vehicle.client.gui.VehicleTipsOverlay;
import org.zenmerio.vehicle.entity.vehicle.AbstractVehicle;
import org.zenmerio.vehicle.example.ExampleHost;
import org.zenmerio.vehicle.example.ExampleHost.Host;
import org.zenmerio.vehicle.vehicle.part.HookUnit;

class HookTest {
    final Host host = ExampleHost.boot();
    /**
     * Nine chains in hand let the tests see a link consume one (down to 8) and a disconnect give
     * it back (up to 9).
     */
    final Player player = ExampleHost.addPlayer(host, new Vec3(0, 70, -9));

    {
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.CHAIN, 9));
    }

    AbstractVehicle spawn(String type, String id, double x, double y, double z, float yaw) {
        // summon keeps the rotation from loading, so moveTo is called again to set the requested
        // yaw.
        AbstractVehicle v = ExampleHost.summon(host, "ywzj_vehicle:" + type, id, new Vec3(x, y, z));
        v.moveTo(x, y, z, yaw, 0);
        return v;
    }

    AbstractVehicle cart(double x, double z, float yaw) {
        return spawn("none_vehicle", "ywzj_vehicle:tow_cart", x, 64, z, yaw);
    }

    static HookUnit hook(AbstractVehicle v) {
        return (HookUnit) v.getPartUnit("hook").orElseThrow();
    }

    HookUnit client(AbstractVehicle v) {
        // Looks up the client copy by the server entity's id. It is found only after a tick has
        // run since the summon.
        return hook((AbstractVehicle) host.client().getEntity(v.getId()));
    }

    static Vec3 anchor(AbstractVehicle v) {
        // Anchor position at partial tick 1.
        return hook(v).getAnchorPosition(1);
    }

    // Puts the player's eye dy above (or below) the hook, looking straight at it.
    void aim(HookUnit h, double dy) {
        Vec3 eye = h.getAnchorPosition(1).add(0, dy, 0);
        // The player's feet sit 1.62 below the eye. Pitch 90 looks straight down from above the
        // hook, and -90 looks straight up from below it.
        player.moveTo(eye.x, eye.y - 1.62, eye.z, 0, dy > 0 ? 90 : -90);
    }

    String click(HookUnit h, double dy) {
        aim(h, dy);
        // Clearing the messages makes get(0) this click's reply. It throws if the click sent
        // nothing.
        player.clientMessages.clear();
        ExampleHost.interact(player, h.vehicle);
        return player.clientMessages.get(0).message().getString();
    }

    void link(AbstractVehicle a, AbstractVehicle b) {
        click(hook(a), 2);
        // The first click selects a's hook and the second links it to b's.
        assertEquals("Hooks connected", click(hook(b), 2));
    }

    // Sneak-scrolls over the hook on the client; the server handles it on its next tick.
    void scroll(HookUnit h, double delta) {
        aim(h, 2);
        // Sneak is set on both the server player and the client player, and one tick passes before
        // the scroll event is posted.
        player.setShiftKeyDown(true);
        host.minecraft().player.setShiftKeyDown(true);
        ExampleHost.tick(host, 1);
        NeoForge.EVENT_BUS.post(new InputEvent.MouseScrollingEvent(delta));
        ExampleHost.tick(host, 1);
    }

    List<BufferBuilder.Vertex> chain() {
        host.minecraft().renderFrame(1);
        // Takes the vertices buffered for the chain texture's cutout render type in the frame just
        // rendered. The list is empty when no chain was drawn.
        BufferBuilder b = host.minecraft().renderBuffers().bufferSource().builders
                .get(RenderType.entityCutoutNoCull(ResourceLocation.parse("minecraft:textures/block/chain.png")));
        return b == null ? List.of() : b.vertices;
    }

    double chainDrop() {
        // The chain's drop is the spread between its highest and lowest vertex.
        DoubleSummaryStatistics y = chain().stream().mapToDouble(v -> v.y).summaryStatistics();
        return y.getMax() - y.getMin();
    }

    // The right-click reaches the cart only where the look meets its box, which takes in the hook 2.1 blocks out, turned with the cart.
    @Test
    void hookOutsideTheOldBoxIsClicked() {
        AbstractVehicle a = cart(0, 0, 90);
        // With yaw 90 the hook sits more than 2 blocks out along x.
        assertTrue(Math.abs(anchor(a).x) > 2);
        assertEquals("Hook selected: click another vehicle's hook to connect", click(hook(a), 2));
        // Looking straight up from above the hook, the look ray misses the box.
        player.setXRot(-90);
        assertEquals(InteractionResult.PASS, ExampleHost.interact(player, a));
    }

    @Test
    void chainsTwoCartsAndTheClientDrawsIt() {
        // b faces a from 4.2 along z, and the hooks end up 4 apart.
        AbstractVehicle a = cart(0, 0, 0), b = cart(4, 4.2, 180);
        assertEquals("Hook selected: click another vehicle's hook to connect", click(hook(a), 2));
        assertTrue(player.clientMessages.get(0).overlay());
        // The pending selection is stored under ywzj_vehicle:pending_hook with the vehicle's UUID.
        // Linking clears it.
        assertEquals(a.getUUID(), player.getPersistentData().getCompound("ywzj_vehicle:pending_hook").getUUID("Vehicle"));
        assertEquals("Hooks connected", click(hook(b), 2));
        assertTrue(player.getPersistentData().isEmpty());
        assertEquals(8, player.getMainHandItem().getCount());
        String id = hook(a).serializeNBT(a.registryAccess()).getString("HookConnection");
        assertEquals(id, hook(b).serializeNBT(b.registryAccess()).getString("HookConnection"));
        // Throws if the shared connection id is not a UUID.
        UUID.fromString(id);
        assertEquals(4, hook(b).getLength(), 1e-4);
        assertSame(hook(b), hook(a).getConnectedHook());
        // The vehicle with the smaller UUID owns the connection.
        assertEquals(a.getUUID().compareTo(b.getUUID()) < 0, hook(a).ownsConnection());

        ExampleHost.tick(host, 1);
        assertSame(client(b), client(a).getConnectedHook());
        assertEquals(4, client(a).getLength(), 1e-4);
        assertEquals(16, chain().size()); // 4 one-block quads, by the owner end only
        List<String> drawn = new ArrayList<>();
        // Records each string the overlay draws instead of drawing it.
        new VehicleTipsOverlay().render(new GuiGraphics(host.minecraft(), host.minecraft().renderBuffers().bufferSource()) {
            @Override
            public int drawString(Font font, Component text, int x, int y, int color, boolean shadow) {
                drawn.add(text.getString());
                return x;
            }
        }, null);
        assertEquals(List.of("Hook", "Chain length: 4.0", "Sneak + wheel: change length", "Sneak + right-click: disconnect"), drawn);
    }

    @Test
    void refusesCancelsClampsAndDisconnects() {
        AbstractVehicle a = cart(0, 0, 0), near = cart(0.3, 4.2, 180), far = cart(0, 20, 0);
        AbstractVehicle twin = spawn("none_vehicle", "hooktest:twin", 10, 64, 0, 0);
        HookUnit left = hook(twin);
        click(left, 2);
        // A twin vehicle has two hooks, hook and hook2. Selecting one and clicking the other is
        // refused.
        assertEquals("Cannot connect two hooks of the same vehicle", click((HookUnit) twin.getPartUnit("hook2").orElseThrow(), 2));
        assertEquals("The hooks are too far apart", click(hook(far), 2));
        // The selection made at 575 survived both refusals, so clicking the same hook again
        // cancels it.
        assertEquals("Hook selection cancelled", click(left, 2));
        assertTrue(player.getPersistentData().isEmpty());
        link(a, near);
        // The length is raised to the 0.5 floor.
        assertEquals(0.5, hook(near).getLength()); // 0.3 apart
        assertEquals(8, player.getMainHandItem().getCount());
        assertEquals("This hook is already connected", click(hook(a), 2));
        // Scroll +1 shortens the chain, as towsAndTheClientChainSagsWhenSlack shows, so at the 0.5
        // floor the length stays.
        scroll(hook(a), 1);
        assertEquals(0.5, hook(a).getLength());
        // Sneak is still on from scroll, so this click disconnects, and the chain returns to the
        // hand.
        assertEquals("Hooks disconnected", click(hook(near), 2));
        assertFalse(hook(a).isConnected() || hook(near).isConnected());
        assertEquals(9, player.getMainHandItem().getCount());
        player.setShiftKeyDown(false);
        // In creative mode the count stays 9 across both the link and the disconnect.
        player.getAbilities().instabuild = true;
        link(a, near);
        player.setShiftKeyDown(true);
        click(hook(a), 2);
        assertFalse(hook(near).isConnected());
        assertEquals(9, player.getMainHandItem().getCount());
    }

    // Cosine, seen from above, between o's lever (centre of mass to hook) and the chain.
    static double facing(AbstractVehicle o, AbstractVehicle p) {
        return anchor(o).subtract(o.physicsEngine.getCenterOfMass()).multiply(1, 0, 1).normalize()
                .dot(anchor(p).subtract(anchor(o)).multiply(1, 0, 1).normalize());
    }

    @Test
    void towsAndTheClientChainSagsWhenSlack() {
        AbstractVehicle a = cart(0, 0, 0), b = cart(0, 8.2, 180);
        link(a, b);
        AbstractVehicle o = hook(a).ownsConnection() ? a : b, p = o == a ? b : a;
        // p is pushed 0.1 further along the chain before the first tick.
        p.setPos(p.position().add(anchor(p).subtract(anchor(o)).normalize().scale(0.1)));
        for (int i = 0; i < 6; i++) {
            Vec3 n = anchor(p).subtract(anchor(o)).normalize();
            // Each tick p is given a speed of 0.3 away from o along the chain.
            p.setDeltaMovement(n.scale(0.3));
            ExampleHost.tick(host, 1);
            if (i > 0) continue;
            // The owner's impulse left no speed apart, shared equally (same mass).
            assertEquals(0, p.getDeltaMovement().subtract(o.getDeltaMovement()).dot(n), 0.01);
            assertEquals(0.15, o.getDeltaMovement().dot(n), 0.01);
        }
        o.setDeltaMovement(Vec3.ZERO);
        p.setDeltaMovement(Vec3.ZERO);
        // Scroll -1 lengthens the chain to 4.5.
        scroll(hook(p), -1);
        assertEquals(4.5, hook(o).getLength(), 1e-4);
        // Measured right after the chain stops being taut, before the sag has grown.
        double fading = chainDrop();
        ExampleHost.tick(host, 5);
        double d = anchor(o).distanceTo(anchor(p)), slack = chainDrop();
        // Sag sqrt(L^2 - d^2) / 2; 5 segments, lowest point 0.96 of it (at 2/5).
        assertEquals(0.96 * Math.sqrt(4.5 * 4.5 - d * d) / 2, slack, 0.01);
        // It was taut: one tick on, 1 - smoothstep(0.8) = 0.104 of the sag shows.
        assertEquals(0.104 * slack, fading, 0.005);
        scroll(hook(p), 1);
        assertEquals(4, hook(o).getLength(), 1e-4);
        assertTrue(anchor(o).distanceTo(anchor(p)) <= 4 + 1e-4);
        // Held at length without fresh tension it is not taut: slack sags at once.
        ExampleHost.tick(host, 5);
        scroll(hook(p), -1);
        // After a lengthen that follows a rest at length, the drop at once equals the slack sag
        // measured earlier.
        assertEquals(slack, chainDrop(), 0.01);
    }

    @Test
    void tiltsOnlyAnAirborneVehicleAndHoldsTheLength() {
        // The cart sits 3 along x and -2.1 along z from the helicopter and is then lifted to y 68.
        // The helicopter's hook is clicked from below at 643.
        AbstractVehicle heli = spawn("rotary_wing_vehicle", "ywzj_vehicle:fire_helicopter", 0, 64, 0, 0), c = cart(3, -2.1, 0);
        c.setPos(3, 68, -2.1);
        click(hook(heli), -2);
        assertEquals("Hooks connected", click(hook(c), 2));
        float length = hook(c).getLength();
        heli.setOnGround(true);
        c.setPos(c.position().add(0, 1, 0));
        ExampleHost.tick(host, 1);
        // On the ground the helicopter does not tilt, and the cart's move is undone so that the
        // anchors stay exactly at the chain length.
        assertEquals(length, anchor(heli).distanceTo(anchor(c)), 1e-4);
        assertEquals(0, heli.getXRot() + heli.zRot);
        heli.setOnGround(false);
        c.setPos(c.position().add(0, 1, 0));
        ExampleHost.tick(host, 1);
        assertNotEquals(0, heli.getXRot() * heli.getXRot() + heli.zRot * heli.zRot);
        // Airborne, the helicopter tilts, but the cart never does.
        assertEquals(0, c.getXRot() * c.getXRot() + c.zRot * c.zRot);
        // Pulled across its hook's lever, the cart yaws so the lever turns towards the chain.
        double facing = facing(c, heli);
        c.setPos(c.position().add(0.5, 0, 0));
        c.setDeltaMovement(new Vec3(0.3, 0, 0));
        ExampleHost.tick(host, 1);
        assertTrue(facing(c, heli) > facing + 0.001);
        // Impulse shared inversely by mass: momentum 800 * 0.3 kept.
        assertEquals(240, 3000 * heli.getDeltaMovement().x + 800 * c.getDeltaMovement().x, 8);
    }

    AbstractVehicle reload(AbstractVehicle v, AbstractVehicle partner, Consumer<CompoundTag> edit) {
        // Saves the vehicle and unloads it. The partner keeps its link through that tick. Then a
        // new entity is built from the saved tag, with the hook part's tag edited first, and is
        // added where the old one stood.
        CompoundTag tag = v.saveWithoutId(new CompoundTag());
        v.remove(Entity.RemovalReason.UNLOADED_TO_CHUNK);
        ExampleHost.tick(host, 1);
        assertTrue(hook(partner).isConnected());
        edit.accept(tag.getCompound("Parts").getCompound("hook"));
        AbstractVehicle loaded = (AbstractVehicle) v.getType().create(host.server());
        loaded.load(tag);
        loaded.moveTo(v.getX(), v.getY(), v.getZ(), v.getYRot(), 0);
        host.server().addFreshEntity(loaded);
        ExampleHost.tick(host, 1);
        return loaded;
    }

    @Test
    void linkOutlivesUnloadAndSaveButNotABrokenPartner() {
        AbstractVehicle a = cart(0, 0, 0), b = cart(4, 4.2, 180), c = cart(-4, 4.2, 180);
        link(a, b);
        // A plain reload keeps the link on both the server and the client.
        b = reload(b, a, tag -> {});
        assertSame(hook(b), hook(a).getConnectedHook());
        assertSame(client(b), client(a).getConnectedHook());
        // Detached set in the saved hook breaks the link on load.
        reload(b, a, tag -> tag.putBoolean("Detached", true));
        assertFalse(hook(a).isConnected());
        link(a, c);
        // A connection id that does not match breaks both sides.
        c = reload(c, a, tag -> tag.putString("HookConnection", "other"));
        assertFalse(hook(a).isConnected() || hook(c).isConnected());
        link(a, c);
        // Discarding a partner disconnects the other hook at once.
        c.discard();
        assertFalse(hook(a).isConnected());
    }
}
