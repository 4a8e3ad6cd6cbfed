/*
 * Client input of vehicle crews.
 */
package org.zenmerio.vehicle.client.input;

import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.RenderFrameEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import org.zenmerio.vehicle.all.AllKeys;
import org.zenmerio.vehicle.client.gui.VehicleTipsOverlay;
import org.zenmerio.vehicle.network.HookLengthPayload;
import org.zenmerio.vehicle.network.WeaponFirePayload;
import org.zenmerio.vehicle.network.WeaponSwitchPayload;
import org.zenmerio.vehicle.util.VectorUtil;
import org.zenmerio.vehicle.util.ZoomSmoother;
import org.zenmerio.vehicle.vehicle.LocalVehiclePlayer;
import org.zenmerio.vehicle.vehicle.part.HookUnit;
import org.zenmerio.vehicle.vehicle.part.WeaponUnit;

@OnlyIn(Dist.CLIENT)
public class ClientInputHandler {
    /**
     * Smoothed FOV multiplier, moved toward 0.25 in scope view and toward 1 otherwise on each FOV
     * computation.
     */
    private static final ZoomSmoother ZOOM = new ZoomSmoother(1);
    /**
     * FOV from the last ComputeFov event, 70 until the first one; the projection matrix is rebuilt
     * from it.
     */
    private static double fov = 70;

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        // refresh() runs first so the weapon unit read below reflects this tick.
        var local = LocalVehiclePlayer.instance;
        local.refresh();
        // May be null; the fire check and sendSwitch both skip then, while the switch loops still
        // drain every queued click, so presses made without a weapon are not replayed later.
        var unit = local.getWeaponUnit();
        // One fire payload goes out on every client tick that the attack key is held.
        if (unit != null && Minecraft.getInstance().options.keyAttack.isDown()) {
            PacketDistributor.sendToServer(new WeaponFirePayload(local.vehicle.getId(), unit.id));
        }
        while (AllKeys.SECONDARY_WEAPON_SWITCH.consumeClick()) sendSwitch(unit, 1, 1);
        while (AllKeys.MULTI_WEAPON_SWITCH.consumeClick()) sendSwitch(unit, 2, 1);
    }

    @SubscribeEvent
    public static void onMouseScroll(InputEvent.MouseScrollingEvent event) {
        var player = Minecraft.getInstance().player;
        // A zero vertical delta, such as a purely horizontal scroll, is ignored.
        double scroll = event.getScrollDeltaY();
        if (player == null || scroll == 0) return;
        var unit = LocalVehiclePlayer.instance.getWeaponUnit();
        // Shift-scrolling at a connected hook sends a length change, true for scrolling up; this
        // takes precedence over weapon switching.
        if (player.isShiftKeyDown() && VehicleTipsOverlay.lookedAtPart(player) instanceof HookUnit hook && hook.isConnected()) {
            PacketDistributor.sendToServer(new HookLengthPayload(hook.vehicle.getId(), hook.id, scroll > 0));
        } else if (unit != null) {
            // Scrolling up steps back (-1) and scrolling down steps forward (+1) through kind 0.
            sendSwitch(unit, 0, scroll > 0 ? -1 : 1);
        } else {
            // Returning here leaves the event uncancelled, so vanilla hotbar scrolling still
            // works.
            return;
        }
        // The event is cancelled only when the scroll was used for the vehicle.
        event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onComputeFov(ViewportEvent.ComputeFov event) {
        boolean scope = LocalVehiclePlayer.instance.viewType == LocalVehiclePlayer.ViewType.SCOPE;
        // Multiplies the FOV computed so far by the smoother's current factor; 70 at a settled
        // 0.25 gives 17.5.
        event.setFOV(event.getFOV() * ZOOM.update(scope ? 0.25 : 1));
        fov = event.getFOV();
    }

    @SubscribeEvent
    public static void onRenderFrame(RenderFrameEvent.Pre event) {
        // Publishes the projection built from the recorded FOV into VectorUtil.projectionMatrix at
        // the start of every frame.
        VectorUtil.projectionMatrix = Minecraft.getInstance().gameRenderer.getProjectionMatrix(fov);
    }

    /**
     * Does nothing without a weapon unit; kind and step are passed through unchanged.
     */
    private static void sendSwitch(WeaponUnit unit, int kind, int step) {
        if (unit != null) PacketDistributor.sendToServer(new WeaponSwitchPayload(unit.vehicle.getId(), unit.id, kind, step));
    }
}
