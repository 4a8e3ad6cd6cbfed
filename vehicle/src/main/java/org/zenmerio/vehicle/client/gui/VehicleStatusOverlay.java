/*
 * Draws the riding player's vehicle HUD: the vehicle name, a framed top-down silhouette of the
 * vehicle with its ground speed, a crew list beside it, and health and fuel bars beneath. render
 * returns early when the GUI is hidden or the local player is not on a vehicle, then lays out the
 * regions inside a VehicleHudLayout and hands each region to a static helper. The silhouette
 * helper first collects per-group rotation overrides, then turns every body and part cube into a
 * HeadingCube in the operator's frame, fits their bounding box into the square and draws fills
 * before outlines. Every helper that changes the pose stack pops it in a finally block, so no
 * translation or scale leaks into later drawing.
 */
package org.zenmerio.vehicle.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.zenmerio.vehicle.entity.vehicle.AbstractVehicle;
import org.zenmerio.vehicle.entity.vehicle.NoneVehicle;
import org.zenmerio.vehicle.util.RenderHelper;
import org.zenmerio.vehicle.util.VectorUtil;
import org.zenmerio.vehicle.util.VehicleHudText;
import org.zenmerio.vehicle.vehicle.LocalVehiclePlayer;
import org.zenmerio.vehicle.vehicle.part.PartUnit;
import org.zenmerio.vehicle.vehicle.part.RotatableUnit;
import org.zenmerio.vehicle.vehicle.part.WeaponUnit;
import org.zenmerio.vehicle.vehicle.structure.VehicleCubeGroup;
import org.zenmerio.vehicle.vehicle.structure.VehicleCubeOBB;

/**
 * Layer drawn each frame, with no state kept between frames.
 */
public final class VehicleStatusOverlay implements LayeredDraw.Layer {
    private static final int WHITE = 0xFFF2F2F2;
    private static final int GRAY = 0xFFB8B8B8;
    private static final int FUEL_YELLOW = 0xFFFFD54A;
    private static final int MARGIN = 18;
    private static final int BOTTOM_MARGIN = 12;
    private static final int GAP = 8;
    private static final int ROW_HEIGHT = 14;
    /**
     * Seats past this count wrap into further columns in renderCrew.
     */
    private static final int CREW_ROWS_PER_COLUMN = 8;
    private static final int HEALTH_BAR_HEIGHT = 6;
    private static final int FUEL_BAR_HEIGHT = 4;
    private static final int BAR_GAP = 3;

    @Override
    public void render(GuiGraphics graphics, DeltaTracker deltaTracker) {
        // Read before the early returns; it interpolates part yaw and group offsets in the
        // silhouette.
        float partialTick = deltaTracker.getGameTimeDeltaPartialTick(true);
        if (Minecraft.getInstance().options.hideGui) {
            return;
        }
        LocalVehiclePlayer localVehiclePlayer = LocalVehiclePlayer.instance;
        if (!localVehiclePlayer.onVehicle()) {
            return;
        }
        AbstractVehicle vehicle = localVehiclePlayer.vehicle;

        // The layout is closed when the block exits, even if drawing throws.
        try (VehicleHudLayout layout = VehicleHudLayout.begin(graphics)) {
            // Panel width is half the layout width less both margins, clamped to 140..252: a width
            // of 640 gives 284, so 252; a width of 300 gives 114, so 140.
            float width = Math.min(252.0F, Math.max(140.0F, layout.width() / 2.0F - MARGIN * 2.0F));
            // The square takes 52% of the panel width, capped at 112: width 252 gives 131, so 112;
            // width 140 gives 72.8.
            float size = Math.min(112.0F, width * 0.52F);
            float left = MARGIN;
            // The panel grows upward from this fixed bottom edge.
            float bottom = 456.0F;
            float top = bottom - size;

            // Crew panel は方向盤の右側に置く。
            float crewLeft = left + size + GAP;
            // The crew column takes the rest of the panel, e.g. 252 - 112 - 8 = 132.
            float crewWidth = width - size - GAP;

            int nameColor = WHITE;
            // A team colour is plain RGB, so opaque alpha is ORed in; a team whose colour is null
            // keeps white.
            if (vehicle.getTeam() != null && vehicle.getTeam().getColor().getColor() != null) {
                nameColor = 0xFF000000 | vehicle.getTeam().getColor().getColor();
            }
            VehicleHudText.drawString(
                    graphics,
                    VehicleHudText.truncate(vehicle.getDisplayName().getString(), (int) width),
                    left,
                    top - ROW_HEIGHT,
                    nameColor
            );

            // Stroke thickness in layout units is inversely proportional to window height: a
            // 960-pixel-high window gives 0.5. The max(1, ...) guards a zero-height window.
            float stroke = VehicleHudLayout.HEIGHT / Math.max(1, Minecraft.getInstance().getWindow().getHeight());
            // Translucent background, then four edge strips of stroke width form the frame.
            fill(graphics, left, top, left + size, bottom, 0x80404040);
            fill(graphics, left, top, left + size, top + stroke, WHITE);
            fill(graphics, left, bottom - stroke, left + size, bottom, WHITE);
            fill(graphics, left, top, left + stroke, bottom, WHITE);
            fill(graphics, left + size - stroke, top, left + size, bottom, WHITE);

            // A NoneVehicle still gets the silhouette, speed and crew, but no health or fuel bars.
            boolean showStatus = !(vehicle instanceof NoneVehicle);
            renderVehicleHeading(graphics, partialTick, vehicle, left + 4.0F, top + 4.0F, size - 8.0F, size - 8.0F, stroke);

            // Horizontal movement per tick times 20 ticks and 3.6 gives km/h, so 0.5 per tick
            // shows 36 km/h; the cast truncates.
            int groundSpeed = (int) (vehicle.getDeltaMovement().horizontalDistance() * 72.0D);
            String speedText = groundSpeed + " km/h";
            graphics.pose().pushPose();
            try {
                // Anchored at the square's top-right corner; drawing at minus the text width
                // right-aligns it there after the 0.65 scale.
                graphics.pose().translate(left + size - 2.0F, top + 3.0F, 0.0F);
                graphics.pose().scale(0.65F, 0.65F, 1.0F);
                VehicleHudText.drawString(graphics, speedText, -VehicleHudText.width(speedText), 0.0F, WHITE);
            } finally {
                graphics.pose().popPose();
            }

            renderCrew(graphics, vehicle, crewLeft, top, crewWidth, size);

            if (showStatus) {
                renderHealth(graphics, vehicle, left, bottom + 4.0F, size);
                renderFuel(graphics, vehicle, left, bottom + 4.0F + HEALTH_BAR_HEIGHT + BAR_GAP, size);
            }
        }
    }

    // 方向盤は操作者の部位のヨーに合わせて回転させた車両の上面図を描く。
    private static void renderVehicleHeading(GuiGraphics guiGraphics, float partialTick, AbstractVehicle vehicle, float left, float top, float width, float height, float stroke) {
        // Groups in this map use the stored rotation instead of their live one when transforms are
        // computed.
        List<HeadingCube> cubes = new ArrayList<>();
        Map<VehicleCubeGroup, Quaternionf> rotations = new HashMap<>();
        for (PartUnit<?> part : vehicle.getPartUnits()) {
            // A rotatable part's group is shown with its base rotation turned about negative Y by
            // the interpolated view yaw, so turrets follow their aim.
            if (part instanceof RotatableUnit<?> rotatableUnit && part.getStructureGroup() != null) {
                VehicleCubeGroup group = part.getStructureGroup();
                rotations.put(group, new Quaternionf(group.baseRotation)
                        .mul(Axis.YN.rotationDegrees(rotatableUnit.getViewYRot(partialTick))));
            }
            // A separate xTurnGroup is reset to its base rotation, so its live rotation is ignored
            // in the top view.
            if (part instanceof WeaponUnit weapon && weapon.xTurnGroup != null && weapon.xTurnGroup != weapon.getStructureGroup()) {
                VehicleCubeGroup group = weapon.xTurnGroup;
                rotations.put(group, new Quaternionf(group.baseRotation));
            }
        }

        Player player = LocalVehiclePlayer.instance.getPlayer();
        PartUnit<?> playerPartUnit = vehicle.getOwnOperatorUnit(player);
        // zRot is the yaw of the operator part's forward vector; it is 0 when the player's part is
        // not rotatable or has no structure group.
        float zRot = playerPartUnit instanceof RotatableUnit<?> && playerPartUnit.getStructureGroup() != null
                ? headingYRot(headingTransform(playerPartUnit.getStructureGroup(), Vec3.ZERO, rotations, partialTick).rotation())
                : 0.0F;
        // Every cube is rotated by this angle: zRot 0 gives pi, zRot 90 gives pi/2.
        float heading = (float) Math.toRadians(180.0F - zRot);

        // Body cubes get fill 0, so they are outlined only.
        for (VehicleCubeOBB cube : vehicle.getVehicleCubeOBBs()) {
            addHeadingCube(cubes, cube, rotations, heading, partialTick, 0);
        }
        for (PartUnit<?> part : vehicle.getPartUnits()) {
            // Non-seat weapons are left out, and only parts flagged renderInVehicleStatus are
            // drawn; a seat weapon also brings its sub-weapons, each tinted by its own health.
            if ((!(part instanceof WeaponUnit weapon) || weapon.isSeat()) && part.renderInVehicleStatus) {
                int fillColor = damageFillColor(part.getHealth(), part.getMaxHealth());
                for (VehicleCubeOBB cube : part.getPartCubeOBBs()) {
                    addHeadingCube(cubes, cube, rotations, heading, partialTick, fillColor);
                }
                if (part instanceof WeaponUnit weapon) {
                    for (WeaponUnit subWeapon : weapon.getSubWeaponUnits()) {
                        int subFillColor = damageFillColor(subWeapon.getHealth(), subWeapon.getMaxHealth());
                        for (VehicleCubeOBB cube : subWeapon.getPartCubeOBBs()) {
                            addHeadingCube(cubes, cube, rotations, heading, partialTick, subFillColor);
                        }
                    }
                }
            }
        }
        // With no cubes the bounds would stay infinite, so nothing is drawn.
        if (cubes.isEmpty()) return;

        float minX = Float.POSITIVE_INFINITY;
        float minY = Float.POSITIVE_INFINITY;
        float maxX = Float.NEGATIVE_INFINITY;
        float maxY = Float.NEGATIVE_INFINITY;
        // Axis-aligned extent of each rotated rectangle: half sizes 2 by 1 turned 90 degrees give
        // extents 1 in X and 2 in Y.
        for (HeadingCube cube : cubes) {
            float cos = Math.abs(Mth.cos(cube.rotation));
            float sin = Math.abs(Mth.sin(cube.rotation));
            float extentX = cos * cube.halfWidth + sin * cube.halfDepth;
            float extentY = sin * cube.halfWidth + cos * cube.halfDepth;
            minX = Math.min(minX, cube.x - extentX);
            maxX = Math.max(maxX, cube.x + extentX);
            minY = Math.min(minY, cube.y - extentY);
            maxY = Math.max(maxY, cube.y + extentY);
        }
        // One scale fits both axes: a 10 by 5 box in a 104 square gives min(10.4, 20.8) = 10.4.
        // The 0.001 floor avoids dividing by zero for a flat box.
        float scale = Math.min(width / Math.max(0.001F, maxX - minX), height / Math.max(0.001F, maxY - minY));
        PoseStack poseStack = guiGraphics.pose();
        poseStack.pushPose();
        try {
            // Applied to vertices in reverse order: the box centre moves to the origin, is scaled,
            // then moves to the square's centre.
            poseStack.translate(left + width / 2.0F, top + height / 2.0F, 0.0F);
            poseStack.scale(scale, scale, 1.0F);
            poseStack.translate(-(minX + maxX) / 2.0F, -(minY + maxY) / 2.0F, 0.0F);
            // All fills go first so outlines sit on top; dividing stroke by scale keeps outlines
            // the same thickness on screen.
            for (HeadingCube cube : cubes) renderHeadingCube(guiGraphics, cube, stroke / scale, true);
            for (HeadingCube cube : cubes) renderHeadingCube(guiGraphics, cube, stroke / scale, false);
        } finally {
            poseStack.popPose();
        }
    }

    private static void renderHeadingCube(GuiGraphics graphics, HeadingCube cube, float stroke, boolean fill) {
        // Fill 0 marks an undamaged part or a body cube, which has no fill pass.
        if (fill && cube.fillColor == 0) return;
        PoseStack poseStack = graphics.pose();
        poseStack.pushPose();
        try {
            poseStack.translate(cube.x, cube.y, 0.0F);
            poseStack.mulPose(Axis.ZP.rotation(cube.rotation));
            float hw = cube.halfWidth;
            float hd = cube.halfDepth;
            if (fill) {
                RenderHelper.fill(graphics, RenderType.gui(), -hw, -hd, hw, hd, 0.0F, cube.fillColor);
                return;
            }
            // Strip thickness is capped at the cube's full size, so strips on a thin cube never
            // pass its opposite edge.
            float st = Math.min(stroke, hd * 2.0F);
            float sw = Math.min(stroke, hw * 2.0F);
            RenderHelper.fill(graphics, RenderType.gui(), -hw, -hd, hw, -hd + st, 0.0F, cube.color);
            RenderHelper.fill(graphics, RenderType.gui(), -hw, hd - st, hw, hd, 0.0F, cube.color);
            RenderHelper.fill(graphics, RenderType.gui(), -hw, -hd, -hw + sw, hd, 0.0F, cube.color);
            RenderHelper.fill(graphics, RenderType.gui(), hw - sw, -hd, hw, hd, 0.0F, cube.color);
        } finally {
            poseStack.popPose();
        }
    }

    /**
     * Centre and rotation (radians) in the heading frame, half sizes in model units, ARGB border,
     * and fill colour where 0 means none.
     */
    private record HeadingCube(float x, float y, float halfWidth, float halfDepth, float rotation, int color, int fillColor) {}

    private static void addHeadingCube(List<HeadingCube> cubes, VehicleCubeOBB cube, Map<VehicleCubeGroup, Quaternionf> rotations, float heading, float partialTick, int fillColor) {
        // Cubes without a group have no transform and are skipped.
        if (cube.group == null) return;
        // The cube's centre, in its group's local space, is carried through the group chain.
        VehicleCubeGroup.GlobalTransform transform = headingTransform(cube.group,
                new Vec3(cube.x + cube.width / 2.0D, cube.y + cube.height / 2.0D, cube.z + cube.depth / 2.0D),
                rotations,
                partialTick
        );
        float x = (float) transform.offset().x;
        // World Z becomes screen Y, so the view looks down on the X-Z plane.
        float y = (float) transform.offset().z;
        float cos = Mth.cos(heading);
        float sin = Mth.sin(heading);
        // Undamaged cubes get a translucent white border; damaged ones get their fill colour made
        // opaque, e.g. 0x80FF4D00 becomes 0xFFFF4D00.
        int borderColor = fillColor == 0 ? 0xDDFFFFFF : 0xFF000000 | fillColor;
        // Standard 2D rotation of the centre by heading; the cube's own yaw is added to heading.
        cubes.add(new HeadingCube(
                x * cos - y * sin,
                x * sin + y * cos,
                (float) cube.width / 2.0F,
                (float) cube.depth / 2.0F,
                heading + (float) Math.toRadians(headingYRot(transform.rotation())),
                borderColor,
                fillColor
        ));
    }

    /**
     * Groups found in the override map use that rotation, others their current one, and offsets
     * are interpolated from offsetO to offset by partialTick.
     */
    private static VehicleCubeGroup.GlobalTransform headingTransform(VehicleCubeGroup group, Vec3 offset, Map<VehicleCubeGroup, Quaternionf> rotations, float partialTick) {
        return group.globalTransform(offset, true,
                current -> rotations.getOrDefault(current, current.rotation),
                current -> current.offsetO.lerp(current.offset, partialTick)
        );
    }

    private static float headingYRot(Quaternionf rotation) {
        // Yaw comes from +Z rotated by the quaternion; callers treat the returned y as degrees.
        Vector3f forward = rotation.transform(new Vector3f(0.0F, 0.0F, 1.0F));
        return VectorUtil.vecToRot(new Vec3(forward)).y;
    }

    private static int damageFillColor(float health, float maxHealth) {
        // No fill when maximum health is not positive, health is negative, or the part is at full
        // health. Health 30 of 100 gives green round(76.5) = 77, so 0x80FF4D00.
        if (maxHealth <= 0.0F || health < 0.0F || health >= maxHealth) return 0;
        int green = Math.round(255.0F * Mth.clamp(health / maxHealth, 0.0F, 1.0F));
        return 0x80FF0000 | (green << 8);
    }

    private static void renderCrew(GuiGraphics graphics, AbstractVehicle vehicle, float left, float top, float width, float height) {
        // Eleven seats give 8 rows and 2 columns; zero seats give one row and one column, and the
        // loop draws nothing.
        int rows = Math.min(CREW_ROWS_PER_COLUMN, Math.max(1, vehicle.seats.size()));
        int columns = Math.max(1, (vehicle.seats.size() + CREW_ROWS_PER_COLUMN - 1) / CREW_ROWS_PER_COLUMN);
        // Rows shrink only when they overflow the height: 8 rows need 112, so a height of 72.8
        // gives scale 0.65.
        float scale = Math.min(1.0F, height / (rows * ROW_HEIGHT));
        float columnWidth = width / columns;
        for (int index = 0; index < vehicle.seats.size(); index++) {
            Integer passengerId = vehicle.seats.get(index).passengerId;
            // An empty seat or an entity the level cannot find draws as grey "[]".
            Entity passenger = passengerId == null ? null : vehicle.level().getEntity(passengerId);
            String name = passenger == null ? "[]" : "[" + passenger.getDisplayName().getString() + "]";
            graphics.pose().pushPose();
            try {
                graphics.pose().translate(
                        left + (index / rows) * columnWidth,
                        top + (index % rows) * ROW_HEIGHT * scale,
                        0.0F
                );
                graphics.pose().scale(scale, scale, 1.0F);
                VehicleHudText.drawString(
                        graphics,
                        VehicleHudText.truncate(index + 1 + ". " + name, (int) ((columnWidth - 4.0F) / scale)),
                        0.0F,
                        2.0F,
                        passenger == null ? GRAY : WHITE
                );
            } finally {
                graphics.pose().popPose();
            }
        }
    }

    private static void renderHealth(GuiGraphics graphics, AbstractVehicle vehicle, float left, float top, float width) {
        float maximum = vehicle.getMaxHealth();
        // Health fractions are clamped to 0..1; with no positive maximum the bar is empty and
        // shows no change marker.
        float percent = maximum > 0.0F
                ? Mth.clamp(vehicle.getHealth() / maximum, 0.0F, 1.0F)
                : 0.0F;
        float previous = maximum > 0.0F
                ? Mth.clamp(vehicle.healthO / maximum, 0.0F, 1.0F)
                : percent;
        // Blends from current health at hurtTick 0 to previous health at 10 or more: hurtTick 5,
        // current 0.6 and previous 0.8 give 0.7.
        float lastPercent = Mth.lerp(Mth.clamp(vehicle.hurtTick / 10.0F, 0.0F, 1.0F), percent, previous);
        // Above half health red falls from 255 to 0, below it green falls: 0.75 gives red 127 and
        // green 255; destroyed is red with green 0x40.
        int red = vehicle.isDestroyed() || percent <= 0.5F ? 0xFF : (int) (255.0F * (2.0F - percent * 2.0F));
        int green = vehicle.isDestroyed() ? 0x40 : percent > 0.5F ? 0xFF : (int) (255.0F * percent * 2.0F);
        int color = 0xFF000000 | (red << 16) | (green << 8);
        String health = String.format(Locale.ROOT, "%.0f/%.0f", vehicle.getHealth(), maximum);
        // A positive difference means damage, shown red with a minus sign; a gain is shown green
        // unless the vehicle is destroyed.
        float difference = vehicle.healthO - vehicle.getHealth();
        String delta = difference > 0.0F
                ? String.format(Locale.ROOT, "-%.2f", difference)
                : (difference < 0.0F && !vehicle.isDestroyed()
                ? String.format(Locale.ROOT, "+%.2f", -difference)
                : "");
        renderStatusBar(graphics, left, top, width, HEALTH_BAR_HEIGHT, percent, lastPercent, color, health);
        // The change text sits to the right of the bar, a GAP past its end.
        VehicleHudText.drawString(graphics, delta, left + width + GAP, top, difference > 0.0F ? 0xDDFF0000 : 0xDD00FF00, false);
    }

    private static void renderFuel(GuiGraphics graphics, AbstractVehicle vehicle, float left, float top, float width) {
        // Negative values count as 0; zero capacity gives an empty bar but still prints the
        // numbers.
        float capacity = Math.max(0.0F, vehicle.energyInfo.energyCapacity);
        float fuel = Math.max(0.0F, vehicle.getEnergy());
        float percent = capacity > 0.0F ? Mth.clamp(fuel / capacity, 0.0F, 1.0F) : 0.0F;
        String text = String.format(Locale.ROOT, "%.0f/%.0f", fuel, capacity);
        // Passing the same fraction twice means no change marker.
        renderStatusBar(graphics, left, top, width, FUEL_BAR_HEIGHT, percent, percent, FUEL_YELLOW, text);
    }

    private static void renderStatusBar(GuiGraphics graphics, float left, float top, float width, float height, float percent, float lastPercent, int color, String text) {
        float stroke = VehicleHudLayout.HEIGHT / Math.max(1, Minecraft.getInstance().getWindow().getHeight());
        fill(graphics, left, top, left + width, top + height, 0xAA000000);
        // The grey frame lies just outside the bar, so the fill area keeps the full width and
        // height.
        fill(graphics, left - stroke, top, left, top + height, 0xDD999999);
        fill(graphics, left + width, top, left + width + stroke, top + height, 0xDD999999);
        fill(graphics, left, top - stroke, left + width, top, 0xDD999999);
        fill(graphics, left, top + height, left + width, top + height + stroke, 0xDD999999);
        fill(graphics, left, top, left + width * percent, top + height, color);
        // A white strip spans the range between the current and the lagging fraction.
        if (lastPercent != percent) {
            fill(graphics, left + width * Math.min(percent, lastPercent), top,
                    left + width * Math.max(percent, lastPercent), top + height, 0xDDFFFFFF);
        }
        // Text is scaled to the bar height over 8, or smaller to fit the width less 4: a 6-high
        // bar gives 0.75.
        float factor = Math.min(height / 8.0F, (width - 4.0F) / Math.max(1, VehicleHudText.width(text)));
        graphics.pose().pushPose();
        try {
            // Centred vertically on a scaled text height of 7 units.
            graphics.pose().translate(left + width / 2.0F, top + (height - 7.0F * factor) / 2.0F, 0.0F);
            graphics.pose().scale(factor, factor, 1.0F);
            RenderHelper.drawCenteredString(graphics, Minecraft.getInstance().font, text, 0, 0, 0xDDFFFFFF);
        } finally {
            graphics.pose().popPose();
        }
    }

    /**
     * All flat fills go through RenderType.gui at depth 0.
     */
    private static void fill(GuiGraphics graphics, float left, float top, float right, float bottom, int color) {
        RenderHelper.fill(graphics, RenderType.gui(), left, top, right, bottom, 0.0F, color);
    }
}
