/*
 * Tips panel of the vehicle part looked at.
 */
package org.zenmerio.vehicle.client.gui;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.world.entity.player.Player;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

import org.zenmerio.vehicle.entity.vehicle.AbstractVehicle;
import org.zenmerio.vehicle.util.VectorUtil;
import org.zenmerio.vehicle.vehicle.part.HookUnit;
import org.zenmerio.vehicle.vehicle.part.PartUnit;

@OnlyIn(Dist.CLIENT)
public class VehicleTipsOverlay implements LayeredDraw.Layer {
    /**
     * Runs each time the layer is drawn; with no local player, or no part in sight, nothing is
     * drawn.
     */
    @Override
    public void render(GuiGraphics graphics, DeltaTracker deltaTracker) {
        var player = Minecraft.getInstance().player;
        var part = player == null ? null : lookedAtPart(player);
        if (part != null) part.renderTips(graphics);
    }

    /**
     * Casts a ray from the eyes along the look direction for HookUnit.INTERACTION_DISTANCE. The
     * first test finds the nearest OBB entity on the ray; only if that entity is a vehicle is the
     * same ray tested against its parts, so a part hidden behind another OBB entity is not
     * returned. Returns null when nothing matches.
     */
    public static PartUnit<?> lookedAtPart(Player player) {
        var eye = player.getEyePosition();
        var target = eye.add(player.getLookAngle().scale(HookUnit.INTERACTION_DISTANCE));
        var hit = VectorUtil.hitObbPosition(player, eye, target);
        return hit != null && hit.getLeft() instanceof AbstractVehicle vehicle ? VectorUtil.hitPartUnit(vehicle, eye, target) : null;
    }
}
