/*
 * Draws the aiming HUD each frame for a living player riding an AbstractVehicle whose operated
 * part is a WeaponUnit. render places an aim circle with reload rings at aimScreenPosition, then
 * crosshairs at the projected hit points of the current weapon (and the full-salvo weapons), then
 * IR/RF seeker circles. It then calls renderAimLockTarget, which marks locked and radar-detected
 * targets and uses radarInfo and alliesInfo for range, closing speed and a team line. Every marker
 * follows the same steps: push the pose, translate to the projected screen point, scale, draw,
 * then pop. Reload progress is smoothed per weapon in a static weak map, so the ring keeps moving
 * between changes of the weapon's reload counter.
 */
package org.zenmerio.vehicle.client.gui;

import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.Team;

import org.zenmerio.vehicle.all.AllKeys;
import org.zenmerio.vehicle.client.render.util.GuiHelper;
import org.zenmerio.vehicle.custom.part.data.WeaponUnitData;
import org.zenmerio.vehicle.entity.vehicle.AbstractVehicle;
import org.zenmerio.vehicle.entity.vehicle.FixedWingVehicle;
import org.zenmerio.vehicle.entity.vehicle.RotaryWingVehicle;
import org.zenmerio.vehicle.entity.weapon.AmmoEntity;
import org.zenmerio.vehicle.util.RenderHelper;
import org.zenmerio.vehicle.util.VectorUtil;
import org.zenmerio.vehicle.util.VehicleHudText;
import org.zenmerio.vehicle.vehicle.LocalVehiclePlayer;
import org.zenmerio.vehicle.vehicle.part.PartUnit;
import org.zenmerio.vehicle.vehicle.part.RadarUnit;
import org.zenmerio.vehicle.vehicle.part.WeaponUnit;
import org.zenmerio.vehicle.vehicle.weapon.AbstractVehicleWeapon;
import org.zenmerio.vehicle.vehicle.weapon.VehicleMultiWeapons;

public class VehicleAimAtOverlay implements LayeredDraw.Layer {
    /**
     * Static, so it is shared across frames and overlay instances. The WeakHashMap lets an entry
     * go once its weapon object is no longer referenced elsewhere.
     */
    private static final Map<AbstractVehicleWeapon<?>, ReloadAnimation> reloadAnimations = new WeakHashMap<>();

    /**
     * Per-weapon reload state. remainingTicks and totalTicks are the last counters seen,
     * sampleTick is when remainingTicks last changed, lastTick is the last query time, and
     * progress never goes down until a reset.
     */
    private static final class ReloadAnimation {
        int remainingTicks;
        int totalTicks;
        double sampleTick;
        double lastTick;
        float progress;
    }

    @Override
    public void render(GuiGraphics g, DeltaTracker deltaTracker) {
        // This partial tick is passed to every lerp below, so markers move smoothly between game
        // ticks.
        float pt = deltaTracker.getGameTimeDeltaPartialTick(true);
        Minecraft mc = Minecraft.getInstance();
        Player player = mc.player;
        if (player == null || !player.isAlive()) {
            return;
        }
        if (!(player.getVehicle() instanceof AbstractVehicle vehicle)) {
            return;
        }
        boolean scope = LocalVehiclePlayer.instance.viewType == LocalVehiclePlayer.ViewType.SCOPE;
        boolean large = vehicle instanceof RotaryWingVehicle || vehicle instanceof FixedWingVehicle;
        // Aircraft HUD elements scale with the GUI height: 480 gives 1.2 and 240 gives 0.6. Other
        // vehicles keep scale 1.
        float s = !large ? 1 : g.guiHeight() / 480f * 1.2f;
        // ARGB with alpha 0xDD. The aim circle replaces the alpha byte, while crosshairs use this
        // value as it is.
        int baseColor = 0xDDFFFFFF;


        PartUnit<?> unit = vehicle.getOwnOperatorUnit(player);
        if (unit instanceof WeaponUnit weaponUnit) {
            Vec3 aimPos = aimScreenPosition(weaponUnit, pt);
            // A negative z is treated as not drawable, so the aim circle and reload rings are
            // skipped.
            if (aimPos.z >= 0) {
                PoseStack pose = g.pose();
                pose.pushPose();
                pose.translate(aimPos.x, aimPos.y, 0);
                pose.scale(s, s, 1.0F);

                // The aim circle is at half opacity, or a quarter while the free-camera key is
                // held outside scope view.
                float alpha = scope ? 0.5f : (AllKeys.FREE_CAMERA.isDown() ? 0.25f : 0.5f);
                // This keeps the RGB bits and ORs in a new alpha byte: 0.5 gives (int)127.5 = 127
                // = 0x7F. The cast binds before the shift, and the shift binds before the OR.
                int col = (baseColor & 0x00ffffff) | (int) (alpha * 255f) << 24;
                GuiHelper.drawCircle(g.pose(), 0, 0, 8, col, 0.05f, 0, 0);
                // Three concentric rings on the same scaled pose: primary weapon at radius 7,
                // secondary at 5.6, and the first independent weapon at 4.4, each thinner than the
                // last.
                weaponUnit.getCurrentWeapon().ifPresent(weapon -> {
                    renderReloadProgress(g, weapon, 7f, 0.9f, pt);
                });
                weaponUnit.getCurrentSecondaryWeapon().ifPresent(weapon -> {
                    renderReloadProgress(g, weapon, 5.6f, 0.75f, pt);
                });
                if (!weaponUnit.independentWeapons.isEmpty()) {
                    renderReloadProgress(g, weaponUnit.independentWeapons.get(0), 4.4f, 0.6f, pt);
                }
                // Restores the pose before the crosshairs, which are placed at their own
                // world-derived screen points.
                pose.popPose();
            }
            weaponUnit.getCurrentWeapon().ifPresent(weapon -> {

                // Holds the weapons whose crosshairs are drawn. FULL_SALVO adds every salvo
                // weapon, so each gets its own mark.
                List<AbstractVehicleWeapon<?>> weapons = new ArrayList<>();
                weapons.add(weapon);
                if (weaponUnit.getFiringMode() == WeaponUnitData.FiringMode.FULL_SALVO) {
                    weapons.addAll(weaponUnit.fullSalvoWeapons);
                }

                // Crosshairs are hidden in scope view. The seeker display below still runs there.
                if (!scope) {
                    for (var w : weapons) {
                        WeaponUnit wu = w.getWeaponUnit();
                        WeaponUnitData.CrosshairStyle crosshairStyle = wu.crosshairStyle;
                        if (crosshairStyle != null) {
                            // Parent-aimed units, and CCIP units with no current weapon, borrow
                            // the operated unit's hit point. The crosshair style still comes from
                            // the weapon's own unit.
                            if (wu.isParentWeaponUnitAim() || (wu.getFireControlSensorType() == WeaponUnitData.FireControlSensorType.CCIP && wu.getCurrentWeapon().isEmpty())) {

                                // 使用当前操作的武器单元的命中点
                                wu = weaponUnit;
                            }
                            Vec3 p = wu.weaponHitPos;
                            Vec3 pO = wu.weaponHitPosO;
                            // Both the current and previous hit points must be set, because the
                            // marker is interpolated between them.
                            if (p != null && pO != null) {
                                p = VectorUtil.worldToScreen(p);
                                pO = VectorUtil.worldToScreen(pO);
                                if (p.z >= 0) {
                                    double x = Mth.lerp(pt, pO.x, p.x);
                                    double y = Mth.lerp(pt, pO.y, p.y);

                                    PoseStack lineMat = g.pose();
                                    lineMat.pushPose();
                                    lineMat.translate(x, y, 0);
                                    lineMat.scale(s, s, 1.0F);
                                    // Weapons whose own unit uses CCIP draw in green. All others
                                    // use baseColor.
                                    drawCrosshair(g, w.getWeaponUnit().getFireControlSensorType() == WeaponUnitData.FireControlSensorType.CCIP ?
                                            0xDD00FF00 : baseColor, lineMat, crosshairStyle);
                                    lineMat.popPose();
                                }
                            }
                        }
                    }
                }
                // 制导显示
                // 光电的制导会直接传到机载雷达的显示，在renderAimLockTarget中
                if ((weaponUnit.getFireControlSensorType() == WeaponUnitData.FireControlSensorType.IR || weaponUnit.getFireControlSensorType() == WeaponUnitData.FireControlSensorType.RF)
                        && weaponUnit.isSeekerOn()) {
                    WeaponUnit wu = weapon.getWeaponUnit(); // 展示实际锁定的武器单元
                    Vec3 p = wu.weaponHitPos;
                    Vec3 pO = wu.weaponHitPosO;
                    if (p == null || pO == null) return;
                    p = VectorUtil.worldToScreen(p);
                    pO = VectorUtil.worldToScreen(pO);
                    if (p.z >= 0) {
                        double x = Mth.lerp(pt, pO.x, p.x);
                        double y = Mth.lerp(pt, pO.y, p.y);

                        PoseStack lineMat = g.pose();
                        lineMat.pushPose();
                        lineMat.translate(x, y, 0);
                        lineMat.scale(s, s, 1.0F);
                        float alpha = 0.4f;
                        // Pulses with a period of 10 lock-cooling ticks between 0.2 and 0.6. At
                        // tick 2.5, sin(π/2) = 1 gives 0.6.
                        alpha += (float) Math.sin(weaponUnit.getLockCoolingTick() / 5.0 * Math.PI) * 0.2f;
                        // The mask keeps white when nothing is locked. Once locked, only the red
                        // channel of 0xFFFFFF survives, giving red.
                        int col = (baseColor & (weaponUnit.getLockedEntity() == null ? 0x00ffffff : 0x00FF0000)) | (int) (alpha * 255f) << 24;

                        // Search reticles appear only before a lock. After a lock,
                        // renderAimLockTarget draws them on the target instead.
                        if (weaponUnit.getLockedEntity() == null) {
                            if (weaponUnit.getFireControlSensorType() == WeaponUnitData.FireControlSensorType.IR) {
                                GuiHelper.drawCircle(lineMat, 0, 0, 15, col, 0.03f, 0, 0);
                            } else if (weaponUnit.getFireControlSensorType() == WeaponUnitData.FireControlSensorType.RF) {
                                GuiHelper.drawCircle(lineMat, 0, 0, 5, col, 0.05f, 0, 0);
                                GuiHelper.drawCircle(lineMat, 0, 0, 4, col, 0.06f, 0, 0);
                            }
                        }
                        // The FOV ring's radius is 2.8 times the seeker FOV, so an FOV of 5 gives
                        // a radius of 14 in scaled units.
                        GuiHelper.drawCircle(lineMat, 0, 0, 2.8f * wu.getSeekerFov(), col, 0.01f, 0, 0);
                        lineMat.popPose();
                    }
                }
            });

            // Runs for any operated WeaponUnit, even one with no current weapon.
            VehicleAimAtOverlay.renderAimLockTarget(g, pt);
        }
    }

    /**
     * Reads the weapon unit from LocalVehiclePlayer rather than the one render found, and returns
     * when there is none.
     */
    private static void renderAimLockTarget(GuiGraphics g, float pt) {
        WeaponUnit weaponUnit = LocalVehiclePlayer.instance.getWeaponUnit();
        if (weaponUnit == null) return;
        WeaponUnitData.FireControlSensorType sensorType = weaponUnit.getFireControlSensorType();
        //光电传感器锁定
        if (weaponUnit.getLockedEntity() != null) {
            Entity entity = weaponUnit.getLockedEntity();
            // Interpolates the entity's feet position, then adds the offset from its feet to its
            // bounding-box centre so the marker sits on its middle.
            double oX = Mth.lerp(pt, entity.xo, entity.getX());
            double oY = Mth.lerp(pt, entity.yo, entity.getY());
            double oZ = Mth.lerp(pt, entity.zo, entity.getZ());
            Vec3 centerOffset = entity.getBoundingBox().getCenter().subtract(entity.position());
            Vec3 center = new Vec3(oX, oY, oZ).add(centerOffset);
            center = VectorUtil.worldToScreen(center);
            if (center.z >= 0) {
                PoseStack lineMat = g.pose();
                lineMat.pushPose();
                lineMat.translate(center.x, center.y, 0);
                // IR and RF lock marks depend on the seeker being on. The EO square below is drawn
                // whatever the seeker state.
                if (weaponUnit.isSeekerOn()) {
                    if (weaponUnit.getFireControlSensorType() == WeaponUnitData.FireControlSensorType.IR) {
                        GuiHelper.drawCircle(g.pose(), 0, 0, 15, 0xDDFF0000, 0.03f, 0, 0);
                    } else if (weaponUnit.getFireControlSensorType() == WeaponUnitData.FireControlSensorType.RF) {
                        GuiHelper.drawCircle(g.pose(), 0, 0, 5, 0xDDFF0000, 0.05f, 0, 0);
                        GuiHelper.drawCircle(g.pose(), 0, 0, 4, 0xDDFF0000, 0.06f, 0, 0);
                    }
                }
                if (sensorType == WeaponUnitData.FireControlSensorType.EO) {
                    RenderHelper.drawSquare(g, 0, 0, 15, 0xDD00FF00);
                }
                lineMat.popPose();
            }
        }
        //雷达锁定
        RadarUnit mainRadarUnit = weaponUnit.getMainRadarUnit();
        if (mainRadarUnit != null) {
            // A radar lock is shown only for RF fire control. It also needs the locked entity to
            // be in the main radar's detected map under its id, or nothing is drawn.
            if (sensorType == WeaponUnitData.FireControlSensorType.RF && mainRadarUnit.getLockedEntity() != null) {
                RadarUnit.DetectedObject object = weaponUnit.getMainRadarUnit().getDetectedEntities().get(mainRadarUnit.getLockedEntity().getId());
                if (object != null) {
                    Vec3 tPos = object.entity.getBoundingBox().getCenter();
                    tPos = VectorUtil.worldToScreen(tPos);
                    if (tPos.z >= 0) {
                        var lineMat = g.pose();
                        lineMat.pushPose();
                        lineMat.translate(tPos.x, tPos.y, 0);
                        // The nested double square marks the radar-locked target apart from the
                        // corner brackets used for other contacts.
                        RenderHelper.drawSquare(g, 0, 0, 15, 0xDD00FF00);
                        RenderHelper.drawSquare(g, 0, 0, 10, 0xDD00FF00);
                        alliesInfo(g, object);
                        radarInfo(g, lineMat, object);
                        lineMat.popPose();
                    }
                }
            }
            // With RF fire control the locked contact is skipped here because it was already drawn
            // above. Other contacts are placed at their detected position rather than their live bounding box.
            for (RadarUnit.DetectedObject e : weaponUnit.getRadarDetectedEntities()) {
                if (sensorType == WeaponUnitData.FireControlSensorType.RF && mainRadarUnit.getLockedEntity() != null) {
                    if (e.entity.getId() == mainRadarUnit.getLockedEntity().getId()) {
                        continue;
                    }
                }
                Vec3 tPos = e.detectedPosition;
                tPos = VectorUtil.worldToScreen(tPos);
                if (tPos.z < 0) continue;
                var lineMat = g.pose();
                lineMat.pushPose();
                lineMat.translate(tPos.x, tPos.y, 0);
                // Ammo gets small corner brackets and no text. Everything else gets full brackets,
                // the team line and radar info.
                if (e.entity instanceof AmmoEntity) {
                    RenderHelper.drawSquareCorners(g, 0, 0, 10, 3, 0xDD00FF00);
                } else {
                    RenderHelper.drawSquareCorners(g, 0, 0, 15, 5, 0xDD00FF00);
                    alliesInfo(g, e);
                    radarInfo(g, lineMat, e);
                }
                lineMat.popPose();
            }
        }
    }

    /**
     * Below the marker it draws a small square with a tail against the contact's motion. To the
     * side it writes the range and closing speed.
     */
    private static void radarInfo(GuiGraphics g, PoseStack lineMat, RadarUnit.DetectedObject e) {
        AbstractVehicle vehicle = LocalVehiclePlayer.instance.vehicle;
        if (vehicle == null) return;
        Vec3 v = e.entity.getDeltaMovement();
        lineMat.pushPose();
        lineMat.translate(0, 12, 0);
        RenderHelper.drawSquare(g, 0, 0, 4, 0xDD00FF00);
        // The tail is drawn only when the contact is moving, so a zero vector is never normalised.
        if (v.length() != 0) {
            lineMat.translate(0.5, 0, 0);
            // The tail is 8 units long and points against the direction of travel. It is turned
            // into the vehicle's frame before drawing.
            Vec3 direction = v.normalize().scale(-8);
            direction = vehicle.relativeRotDirection(direction, true);
            RenderHelper.drawLine(lineMat, direction, 1.0f, 0xDD00FF00, -1, -1);
        }
        lineMat.popPose();

        lineMat.pushPose();
        if (e.entity instanceof AmmoEntity) {
            // Ammo text sits below and to the right, and other contacts' text sits above and to
            // the right.
            lineMat.translate(8, 12, 0);
        } else {
            lineMat.translate(12, -12, 0);
        }
        lineMat.scale(0.8f, 0.8f, 0.8f);
        double d = e.detectedPosition.distanceTo(vehicle.position());
        VehicleHudText.drawString(g, String.format("%.2f m", d), 0, 0, 0xDD00FF00, false);
        lineMat.translate(0, 12, 0);
        // v becomes the contact's velocity relative to the vehicle, and offset points from the
        // vehicle to the contact.
        v = v.subtract(vehicle.getDeltaMovement());
        Vec3 offset = e.entity.position().subtract(vehicle.position());
        // A negative dot product means the gap is shrinking, so closing speed is positive. For
        // example, a contact ahead approaching a still vehicle at 0.5 per tick shows 0.5 × 20 =
        // 10.00 m/s, since there are 20 ticks per second.
        int s = v.dot(offset) > 0 ? -1 : 1;
        double speed = s * v.length() * 20;
        VehicleHudText.drawString(g, String.format("%.2f m/s", speed), 0, 0, 0xDD00FF00, false);
        lineMat.popPose();
    }

    /**
     * Draws a line above the marker only for contacts allied to the local player's team.
     */
    private static void alliesInfo(GuiGraphics g, RadarUnit.DetectedObject e) {
        Team team = e.entity.getTeam();
        if (team != null && team.isAlliedTo(LocalVehiclePlayer.instance.getPlayer().getTeam())) {
            Integer myColor = team.getColor().getColor();
            // Formats without a colour value fall back to green. Colours that are present get full
            // alpha added.
            if (myColor == null) {
                myColor = 0xDD00FF00;
            } else {
                myColor = 0xFF000000 | myColor;
            }
            g.hLine(-6, 6, -11, myColor);
        }
    }

    /**
     * Draws the full background arc first, then the filled fraction over it. When progress is
     * negative the weapon is not reloading and nothing is drawn.
     */
    public static void renderReloadProgress(GuiGraphics g, AbstractVehicleWeapon<?> weapon, float radius, float depth, float pt) {
        float progress = reloadProgress(weapon, pt);
        if (progress >= 0) {
            GuiHelper.drawArc(g, 0f, 0f, radius, depth, 0f, 1f, 0x66162A18);
            GuiHelper.drawArc(g, 0f, 0f, radius, depth, 0f, progress, 0xCCFF6040);
        }
    }

    private static float reloadProgress(AbstractVehicleWeapon<?> weapon, float pt) {
        // Unwraps nested multi-weapons down to the selected one, so counters and the map key refer
        // to the weapon actually reloading.
        while (weapon instanceof VehicleMultiWeapons multiWeapons) {
            weapon = multiWeapons.getSelectedWeapon();
        }

        int remaining = weapon.getReloadTime();
        int total = weapon.getData().getReload().getTime();
        Minecraft mc = Minecraft.getInstance();

        // When the weapon is not reloading, its entry is dropped, so the next reload starts fresh.
        if (remaining <= 0 || total <= 0 || mc.level == null) {
            reloadAnimations.remove(weapon);
            return -1;
        }

        // Game time in fractional ticks, so progress can advance within a tick.
        double now = (double) mc.level.getGameTime() + pt;
        ReloadAnimation animation = reloadAnimations.computeIfAbsent(weapon, k -> new ReloadAnimation());
        // Resets when the total changes, the remaining count rises (a new reload), time runs
        // backwards, or more than 20 ticks have passed since the last frame (a stale entry).
        boolean changed = animation.totalTicks != total
                || remaining > animation.remainingTicks
                || now < animation.lastTick
                || now - animation.lastTick > 20;

        // Any new counter value re-anchors sampleTick, so the countdown below starts again from
        // that value.
        if (changed || remaining != animation.remainingTicks) {
            animation.remainingTicks = remaining;
            animation.totalTicks = total;
            animation.sampleTick = now;
        }
        if (changed) {
            animation.progress = 0f;
        }

        // Counts down from the last sample. With total 40 and remaining 30 sampled at tick 100, a
        // frame at 105.5 gives 24.5 remaining and progress 0.3875.
        double visualRemaining = Math.max(0.0D, remaining - (now - animation.sampleTick));
        // The max keeps the ring from stepping back when a fresh counter value lags behind the
        // local countdown.
        animation.progress = Math.max(animation.progress, Mth.clamp((float) (1.0F - visualRemaining / total), 0f, 1f));
        animation.lastTick = now;
        return animation.progress;
    }

    /**
     * In scope view this projects the unit's aim point. Otherwise it returns a fixed point at
     * mid-width, with z = 1 so it is always drawn.
     */
    public static Vec3 aimScreenPosition(WeaponUnit weaponUnit, float partialTicks) {
        LocalVehiclePlayer instance = LocalVehiclePlayer.instance;
        if (instance.viewType == LocalVehiclePlayer.ViewType.SCOPE) {
            return VectorUtil.worldToScreen(weaponUnit.aimAtPosition(partialTicks));
        }
        Window window = Minecraft.getInstance().getWindow();
        // Gives the screen fraction of a direction 10° above the view axis: the NDC height is
        // tan(10°)·m11, mapped by 0.5 − ndc/2. With m11 = 1 this is about 0.412 of the height.
        double y = 0.5f - Math.tan(Math.toRadians(10)) * VectorUtil.projectionMatrix.m11() * 0.5f;
        return new Vec3(window.getGuiScaledWidth() * 0.5, window.getGuiScaledHeight() * y, 1);
    }

    /**
     * Callers pass only a non-null style, since a switch on a null enum throws. A style not listed
     * draws nothing.
     */
    private void drawCrosshair(GuiGraphics g, int baseColor, PoseStack lineMat, WeaponUnitData.CrosshairStyle crosshairStyle) {
        switch (crosshairStyle) {
            case CIRCLE -> GuiHelper.drawCircle(lineMat, 0, 0, 3, baseColor, 0.05f, 0, 0);
            case SQUARE -> RenderHelper.drawSquare(g, 0, 0, 5, baseColor);
            case CROSS -> RenderHelper.drawCrossDiagonal(g, 0, 0, 8, 1, baseColor);
            case BIG_CROSS -> RenderHelper.drawCross(g, 0, 0, 16, baseColor);
        }
    }
}
