/*
 * Links hook parts on two different vehicles with a chain and tows them together. A player clicks
 * one hook holding a chain; the selection is stored in their persistent data. Clicking a second
 * hook gives both hooks the same random connection id and a length equal to the current distance.
 * On the server, each hook's tick checks that the link is still mutual; only the hook on the
 * vehicle with the smaller UUID applies tow impulses, yaw alignment and the length limit. The
 * synced taut flag drives a client-side animation that fades out the chain's sag when rendered.
 */
package org.zenmerio.vehicle.vehicle.part;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

import org.apache.commons.lang3.tuple.Pair;
import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.zenmerio.vehicle.YwzjVehicle;
import org.zenmerio.vehicle.api.custom.sync.SyncDataSerializers;
import org.zenmerio.vehicle.custom.part.data.PartUnitData;
import org.zenmerio.vehicle.entity.vehicle.AbstractVehicle;
import org.zenmerio.vehicle.util.RenderHelper;
import org.zenmerio.vehicle.util.VectorUtil;

public class HookUnit extends PartUnit<PartUnitData> {
    public static final float MIN_LENGTH = 0.5f;
    public static final float MAX_LENGTH = 16f;
    public static final float LENGTH_STEP = 0.5f;
    public static final double INTERACTION_DISTANCE = 4;

    private static final String PENDING_KEY = "ywzj_vehicle:pending_hook";
    private static final double DIRECTION_RESPONSE = 0.2;
    private static final double MAX_YAW_STEP = Math.toRadians(12);
    private static final double MAX_TILT_STEP = Math.toRadians(6);
    private static final double SPEED_EPSILON = 1.0e-6;
    private static final double TAUT_SLOP = 0.03;

    /**
     * Partner vehicle UUID, used for lookups on the server; it is not synced, so clients find the
     * partner by connectedEntityId instead.
     */
    private UUID connectedVehicle;
    private int connectedEntityId = -1;
    private String connectedPart = "";
    /**
     * A non-empty id means connected; both ends of a link hold the same id.
     */
    private String connectionId = "";
    private float length = MIN_LENGTH;
    /**
     * Game time of the last tow impulse that changed velocity, or -1 for none.
     */
    private long lastTensionTick = -1;
    private float towYawStep;

    private boolean taut;
    /**
     * Client-only animation value from 0 to 1, with the previous tick kept for interpolation.
     */
    private float tautProgress;
    private float tautProgressO;

    public HookUnit(int indexOfVehicle, AbstractVehicle vehicle, PartUnitData initialData) {
        super(indexOfVehicle, vehicle, initialData);
        syncData.define(SyncDataSerializers.INT, v -> connectedEntityId = v, () -> connectedEntityId, -1);
        syncData.define(SyncDataSerializers.STRING, v -> connectedPart = v, () -> connectedPart, "");
        syncData.define(SyncDataSerializers.STRING, v -> connectionId = v, () -> connectionId, "");
        syncData.define(SyncDataSerializers.FLOAT, this::setLength, this::getLength, MIN_LENGTH);
        syncData.define(SyncDataSerializers.BOOLEAN, v -> taut = v, () -> taut, false);
        renderInVehicleStatus = false;
    }

    public boolean isConnected() {
        return !connectionId.isEmpty();
    }

    public boolean isUsable() {
        return !isDetached()
                && !isDestroyed()
                && !vehicle.isDestroyed()
                && !vehicle.isRemoved()
                && structureGroup != null
                && !partCubeOBBs.isEmpty();
    }

    public float getLength() {
        return length;
    }

    private void setLength(float value) {
        length = Mth.clamp(value, MIN_LENGTH, MAX_LENGTH);
    }

    public Vec3 getAnchorPosition(float partialTicks) {
        return worldPosition(getPivotOffset(), partialTicks);
    }

    private Vec3 getTowRotationPivot() {
        return vehicle.physicsEngine.getCenterOfMass();
    }

    /**
     * Returns the partner only when the link is mutual: same connection id, the partner names this
     * part, and it points back to this vehicle (by entity id on the client, by UUID on the
     * server). Otherwise null, including when the partner is on this same vehicle.
     */
    public HookUnit getConnectedHook() {
        Entity entity;
        if (vehicle.level() instanceof ServerLevel serverLevel) {
            entity = connectedVehicle == null ? null : serverLevel.getEntity(connectedVehicle);
        } else {
            entity = vehicle.level().getEntity(connectedEntityId);
        }
        if (!(entity instanceof AbstractVehicle other) || other == vehicle) return null;
        PartUnit<?> part = other.getPartUnit(connectedPart).orElse(null);
        if (!(part instanceof HookUnit hook)
                || !isConnected()
                || !connectionId.equals(hook.connectionId)
                || !id.equals(hook.connectedPart)) {
            return null;
        }

        boolean reciprocal = vehicle.level().isClientSide()
                ? hook.connectedEntityId == vehicle.getId()
                : vehicle.getUUID().equals(hook.connectedVehicle);
        return reciprocal ? hook : null;
    }

    // The hook on the vehicle with the smaller UUID drives the shared connection
    public boolean ownsConnection() {
        HookUnit other = getConnectedHook();
        // False without a mutual partner; two distinct vehicles never share a UUID, so exactly one
        // end of a valid link owns it.
        return other != null && vehicle.getUUID().compareTo(other.vehicle.getUUID()) < 0;
    }

    public boolean canInteract(Player player) {
        if (!isUsable() || !player.isAlive() || player.isSpectator() || player.level() != vehicle.level()) {
            return false;
        }

        Vec3 eye = player.getEyePosition();
        // Casts a 4-block ray from the eye; the first OBB hit must be this vehicle and the part
        // hit must be this unit.
        Vec3 target = eye.add(player.getLookAngle().scale(INTERACTION_DISTANCE));
        Pair<Entity, Vec3> hit = VectorUtil.hitObbPosition(player, eye, target);
        return hit != null
                && hit.getLeft() == vehicle
                && VectorUtil.hitPartUnit(vehicle, eye, target) == this;
    }

    @Override
    public boolean onInteract(Player player, InteractionHand hand) {
        // Players holding no chain, unless they are sneaking at a connected hook, get true with no
        // change.
        if (!player.isHolding(Items.CHAIN) && !(isConnected() && player.isShiftKeyDown())) return true;
        if (hand != InteractionHand.MAIN_HAND || vehicle.level().isClientSide() || !canInteract(player)) return false;

        CompoundTag data = player.getPersistentData();
        if (isConnected()) {
            if (player.isShiftKeyDown()) {
                disconnect();
                // Disconnecting refunds one chain, except in creative (instabuild).
                if (!player.getAbilities().instabuild) player.getInventory().placeItemBackInInventory(new ItemStack(Items.CHAIN));
                data.remove(PENDING_KEY);
                tell(player, "disconnected");
            } else {
                tell(player, "occupied");
            }
            return false;
        }

        // A stale selection (the vehicle is gone, in another dimension, or its hook is now
        // connected) reads as null, so this click starts a new selection.
        CompoundTag pending = data.getCompound(PENDING_KEY);
        HookUnit first = pendingHook(player, pending);
        if (first == this) {
            data.remove(PENDING_KEY);
            tell(player, "cancelled");
        } else if (first == null) {
            CompoundTag selected = new CompoundTag();
            selected.putUUID("Vehicle", vehicle.getUUID());
            selected.putString("Part", id);
            selected.putString("Dimension", vehicle.level().dimension().location().toString());
            data.put(PENDING_KEY, selected);
            tell(player, "selected");
        } else if (first.vehicle == vehicle) {
            tell(player, "same_vehicle");
        } else if (first.getAnchorPosition(1).distanceTo(getAnchorPosition(1)) > MAX_LENGTH) {
            tell(player, "too_far");
        } else {
            String id = UUID.randomUUID().toString();
            // The link starts at its current distance, clamped to the length range: 7.3 stays 7.3,
            // while 0.2 becomes 0.5.
            float currentLength = (float) first.getAnchorPosition(1).distanceTo(getAnchorPosition(1));
            connectTo(first, id, currentLength);
            first.connectTo(this, id, currentLength);
            if (!player.getAbilities().instabuild) {
                // Takes the chain from the main hand when it holds one, otherwise from the off
                // hand.
                ItemStack chain = player.getMainHandItem().is(Items.CHAIN) ? player.getMainHandItem() : player.getOffhandItem();
                chain.shrink(1);
            }
            data.remove(PENDING_KEY);
            tell(player, "connected");
        }
        return false;
    }

    private static HookUnit pendingHook(Player player, CompoundTag data) {
        if (!(player.level() instanceof ServerLevel level)
                || !data.hasUUID("Vehicle")
                || !level.dimension().location().toString().equals(data.getString("Dimension"))) return null;
        if (!(level.getEntity(data.getUUID("Vehicle")) instanceof AbstractVehicle vehicle)) return null;
        return vehicle.getPartUnit(data.getString("Part")).orElse(null) instanceof HookUnit hook
                && hook.isUsable()
                && !hook.isConnected() ? hook : null;
    }

    private void connectTo(HookUnit other, String id, float length) {
        connectedVehicle = other.vehicle.getUUID();
        connectedEntityId = other.vehicle.getId();
        connectedPart = other.id;
        connectionId = id;
        setLength(length);
        // Ticks the sync data at once, instead of waiting for the part's own tick.
        syncData.tick();
    }

    public void adjustLength(Player player, boolean shorten) {
        if (vehicle.level().isClientSide() || !player.isShiftKeyDown() || !canInteract(player)) return;
        HookUnit other = getConnectedHook();
        if (other == null) return;
        // Steps by 0.5 and copies the value to the partner; at 16 a lengthen leaves it at 16
        // through the clamp.
        setLength(length + (shorten ? -LENGTH_STEP : LENGTH_STEP));
        other.setLength(length);
        // Shortening pulls the vehicles within the new length at once.
        if (shorten) enforceLength(other);
        syncData.tick();
        other.syncData.tick();
    }

    public void disconnect() {
        // The partner is looked up before clearing, because getConnectedHook fails once
        // connectionId is empty.
        HookUnit other = getConnectedHook();
        clearConnection();
        if (other != null) other.clearConnection();
    }

    private void clearConnection() {
        taut = false;
        tautProgressO = 0;
        tautProgress = 0;
        lastTensionTick = -1;
        towYawStep = 0;
        connectedVehicle = null;
        connectedEntityId = -1;
        connectedPart = "";
        connectionId = "";
        setLength(MIN_LENGTH);
        syncData.tick();
    }

    @Override
    public void tick() {
        if (vehicle.level().isClientSide()) {
            tautProgressO = tautProgress;
            tautProgress = Mth.approach(tautProgress, isConnected() && taut ? 1 : 0, 0.2f);
        }
        if (!vehicle.level().isClientSide() && isConnected()) {
            if (!isUsable()) {
                disconnect();
            } else {
                HookUnit other = getConnectedHook();
                if (other != null) {
                    // The entity id read from NBT may not match the live entity, so it is
                    // refreshed every tick.
                    connectedEntityId = other.vehicle.getId();
                    if (!other.isUsable()) disconnect();
                    else {
                        // The owner's length is the one in force; its partner copies it.
                        if (ownsConnection()) other.setLength(length);
                        tickTow(other);
                    }
                } else if (connectedVehicle != null && ((ServerLevel) vehicle.level()).getEntity(connectedVehicle) != null) {
                    clearConnection();
                } else {
                    // The partner is not loaded: the UUID and connection id are kept so the link
                    // resumes when it loads, but towing state is cleared.
                    connectedEntityId = -1;
                    taut = false;
                    towYawStep = 0;
                }
            }
        }
        super.tick();
    }

    @Override
    public void onRemoved() {
        // Only a destroying removal breaks the link; chunk unloads keep it.
        if (vehicle.level().isClientSide() || vehicle.getRemovalReason() == null
                || !vehicle.getRemovalReason().shouldDestroy()) return;
        disconnect();
    }

    private void tickTow(HookUnit other) {
        Vec3 vector = other.getAnchorPosition(1).subtract(getAnchorPosition(1));
        double distance = vector.length();
        if (distance <= SPEED_EPSILON) {
            taut = false;
            other.taut = false;
            towYawStep = 0;
            other.towYawStep = 0;
            return;
        }
        // Both ends run this for themselves: a stretched chain tilts an airborne vehicle towards
        // its partner.
        if (distance >= length) alignSuspendedToTow(vector.scale(1.0 / distance));
        if (!ownsConnection()) return;
        // Recomputed because the tilt may have moved the anchors.
        vector = other.getAnchorPosition(1).subtract(getAnchorPosition(1));
        distance = vector.length();
        if (distance >= length && distance > SPEED_EPSILON) {
            Vec3 previous = vehicle.getDeltaMovement();
            vehicle.physicsEngine.applyTowImpulse(other.vehicle.physicsEngine, getAnchorPosition(1), other.getAnchorPosition(1));
            Vec3 applied = vehicle.getDeltaMovement().subtract(previous);
            if (applied.lengthSqr() > SPEED_EPSILON * SPEED_EPSILON) {
                // A tension tick is recorded only when the impulse changed this vehicle's velocity
                // by more than 1e-6.
                lastTensionTick = other.lastTensionTick = vehicle.level().getGameTime();
            }
        }

        long lastTension = Math.max(lastTensionTick, other.lastTensionTick);
        // Tension counts as active for up to 2 ticks after the last impulse while the chain is
        // within 0.03 of full length.
        boolean active = lastTension >= 0
                && vehicle.level().getGameTime() - lastTension <= 2
                && distance >= length - TAUT_SLOP
                && distance > SPEED_EPSILON;
        double mass = vehicle.physicsEngine.physicsInfo.mass;
        double otherMass = other.vehicle.physicsEngine.physicsInfo.mass;
        if (!active || mass <= 0 || otherMass <= 0 || !Double.isFinite(mass + otherMass)) {
            // A zero target lets each vehicle's yaw step decay back towards zero.
            alignToTow(Vec3.ZERO);
            other.alignToTow(Vec3.ZERO);
        } else {
            double speed = Math.max(vehicle.getDeltaMovement().horizontalDistance(),
                    other.vehicle.getDeltaMovement().horizontalDistance());
            // Shares the faster vehicle's horizontal speed inversely to mass: with masses 1000 and
            // 3000 and speed 2, this vehicle turns towards 1.5 along the chain and the other
            // towards 0.5 back, so the heavier one turns less.
            Vec3 direction = vector.scale(speed / distance);
            alignToTow(direction.scale(otherMass / (mass + otherMass)));
            other.alignToTow(direction.scale(-mass / (mass + otherMass)));
        }
        enforceLength(other);
        // Re-evaluated after the length limit, so taut reflects the enforced positions.
        taut = lastTension >= 0
                && vehicle.level().getGameTime() - lastTension <= 2
                && getAnchorPosition(1).distanceTo(other.getAnchorPosition(1)) >= length - TAUT_SLOP;
        other.taut = taut;
    }

    /**
     * Yaws the vehicle around its centre of mass so that its horizontal lever to the anchor turns
     * towards the target velocity. angle is the signed angle between the two. The step limit is
     * min(12°, target speed / lever length): for a lever of 3 and a target of 1.5 the limit is
     * 0.209 rad. An angle of 0.5 then wants 0.1, and easing by 20% moves towYawStep from 0 to
     * 0.02.
     */
    private void alignToTow(Vec3 targetVelocity) {
        Vec3 pivot = getTowRotationPivot();
        Vec3 current = getAnchorPosition(1).subtract(pivot).multiply(1, 0, 1);
        Vec3 target = targetVelocity.multiply(1, 0, 1);
        boolean active = current.lengthSqr() >= 1.0e-4 && target.lengthSqr() > SPEED_EPSILON * SPEED_EPSILON;
        double angle = 0;
        double desired = 0;
        if (active) {
            angle = Math.atan2(current.cross(target).y, current.dot(target));
            double stepLimit = Math.min(MAX_YAW_STEP, target.length() / current.length());
            desired = Mth.clamp(angle * DIRECTION_RESPONSE, -stepLimit, stepLimit);
        }

        towYawStep += (float) ((desired - towYawStep) * DIRECTION_RESPONSE);
        // Clamped so the accumulated step never turns past the remaining angle.
        if (active) towYawStep = (float) Mth.clamp(towYawStep, -Math.abs(angle), Math.abs(angle));
        if (Math.abs(towYawStep) <= SPEED_EPSILON) {
            towYawStep = 0;
            return;
        }

        vehicle.physicsEngine.rotateAround(pivot, new Quaternionf().rotateY(towYawStep));
    }

    /**
     * True when the vehicle is off the ground, out of water, its rotation is not locked, and the
     * chain pulls upwards.
     */
    private boolean isSuspendedTow(Vec3 direction) {
        return !vehicle.onGround()
                && !vehicle.isInWater()
                && !vehicle.physicsEngine.lockCenterRot
                && direction.y > SPEED_EPSILON;
    }

    private void alignSuspendedToTow(Vec3 direction) {
        // Vehicles with suspension are never tilted here; otherwise the lever from the centre of
        // mass to the anchor turns towards the chain by 20% per tick, at most 6°.
        if (vehicle.hasSuspension() || !isSuspendedTow(direction)) return;
        Vec3 anchor = getAnchorPosition(1);
        vehicle.physicsEngine.alignDirection(anchor, anchor.subtract(vehicle.physicsEngine.getCenterOfMass()),
                direction, DIRECTION_RESPONSE, MAX_TILT_STEP);
    }

    private void enforceLength(HookUnit other) {
        vehicle.physicsEngine.limitDistance(other.vehicle.physicsEngine, getAnchorPosition(1),
                other.getAnchorPosition(1), length);
    }

    @Override
    public CompoundTag serializeNBT(HolderLookup.Provider provider) {
        CompoundTag tag = super.serializeNBT(provider);
        // Written only with a known partner UUID; on reading, the connection id is kept only when
        // that UUID is present.
        if (isConnected() && connectedVehicle != null) {
            tag.putUUID("HookVehicle", connectedVehicle);
            tag.putString("HookPart", connectedPart);
            tag.putString("HookConnection", connectionId);
            tag.putFloat("HookLength", length);
            tag.putInt("HookEntityId", connectedEntityId);
        }
        return tag;
    }

    @Override
    public void deserializeNBT(HolderLookup.Provider provider, CompoundTag tag) {
        super.deserializeNBT(provider, tag);
        connectedVehicle = tag.hasUUID("HookVehicle") ? tag.getUUID("HookVehicle") : null;
        connectedPart = tag.getString("HookPart");
        connectionId = connectedVehicle == null ? "" : tag.getString("HookConnection");
        connectedEntityId = tag.contains("HookEntityId") ? tag.getInt("HookEntityId") : -1;
        // A missing length reads as 0 and clamps to 0.5.
        setLength(tag.getFloat("HookLength"));
    }

    private static void tell(Player player, String key) {
        // The true flag shows the message above the hotbar instead of in chat.
        player.displayClientMessage(Component.translatable("tips.hook." + key), true);
    }

    @Override
    @OnlyIn(Dist.CLIENT)
    public void render(PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, float partialTicks) {
        HookUnit other = getConnectedHook();
        // Only the owning end draws, so each chain is rendered once.
        if (other == null || !isUsable() || !other.isUsable() || !ownsConnection()) return;
        Vec3 start = getAnchorPosition(partialTicks);
        Vec3 end = other.getAnchorPosition(partialTicks);
        // Chain points are worked out in world space and then moved into the vehicle's frame using
        // its inverse rotation, origin and centre offset; the billboard is the camera's right axis
        // in that frame and sets the strip's width direction.
        Quaternionf inverse = vehicle.rotYXZ(partialTicks).conjugate();
        Vec3 vehicleOrigin = vehicle.position(partialTicks).add(vehicle.centerOffset);
        Vector3f billboard = new Vector3f(1, 0, 0).rotate(Minecraft.getInstance().gameRenderer.getMainCamera().rotation());
        inverse.transform(billboard);
        VertexConsumer consumer = bufferSource.getBuffer(RenderType.entityCutoutNoCull(YwzjVehicle.resourceLocation("minecraft:textures/block/chain.png")));
        // One segment per block of length, at least one.
        int segments = Math.max(1, Mth.ceil(length));
        double endpointDistance = start.distanceTo(end);
        // Slack chain hangs in a parabola; sag fades out as the chain becomes taut
        double sag = Math.min(3, Math.sqrt(Math.max(0, length * length - endpointDistance * endpointDistance)) * 0.5);
        float progress = Mth.lerp(partialTicks, tautProgressO, tautProgress);
        // A smoothstep of the taut progress, so at full progress the chain is straight.
        sag *= 1 - progress * progress * (3 - 2 * progress);
        Vec3 previous = start;
        for (int index = 1; index <= segments; index++) {
            double alpha = (double) index / segments;
            // The parabola 4·sag·α(1−α) is 0 at both ends and lowest, by sag, at the middle.
            Vec3 world = start.lerp(end, alpha).add(0, -4 * sag * alpha * (1 - alpha), 0);
            Vec3 from = new Vec3(inverse.transform(previous.subtract(vehicleOrigin).toVector3f())).add(vehicle.centerOffset);
            Vec3 to = new Vec3(inverse.transform(world.subtract(vehicleOrigin).toVector3f())).add(vehicle.centerOffset);
            RopeUnit.renderSegment(consumer, poseStack.last().pose(), from, to, billboard, packedLight);
            previous = world;
        }
    }

    @Override
    @OnlyIn(Dist.CLIENT)
    public void renderTips(GuiGraphics guiGraphics) {
        if (!isUsable()) return;
        List<RenderHelper.TipRow> rows = new ArrayList<>();
        List<Component> actions = new ArrayList<>();
        if (isConnected()) {
            // Connected hooks show the length to one decimal place with scroll and disconnect
            // hints; free hooks show only the connect hint.
            rows.add(new RenderHelper.TipRow(Component.translatable("tips.hook.length",
                    String.format(Locale.ROOT, "%.1f", getLength())), false));
            actions.add(Component.translatable("tips.hook.scroll"));
            actions.add(Component.translatable("tips.hook.disconnect"));
        } else {
            actions.add(Component.translatable("tips.hook.connect"));
        }
        RenderHelper.renderTipsPanel(guiGraphics, getName(), rows, actions);
    }
}
