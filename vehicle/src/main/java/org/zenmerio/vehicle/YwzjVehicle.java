/*
 * The mod's entry point.
 */
package org.zenmerio.vehicle;

import net.minecraft.client.renderer.entity.NoopRenderer;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.zenmerio.vehicle.all.AllEntityTypes;
import org.zenmerio.vehicle.all.AllKeys;
import org.zenmerio.vehicle.all.AllParticleTypes;
import org.zenmerio.vehicle.client.gui.VehicleAimAtOverlay;
import org.zenmerio.vehicle.client.gui.VehicleStatusOverlay;
import org.zenmerio.vehicle.client.gui.VehicleTipsOverlay;
import org.zenmerio.vehicle.client.gui.VehicleWeaponOverlay;
import org.zenmerio.vehicle.client.input.ClientInputHandler;
import org.zenmerio.vehicle.client.particle.MissileTrailParticle;
import org.zenmerio.vehicle.client.render.VehicleRenderer;
import org.zenmerio.vehicle.network.HookLengthPayload;
import org.zenmerio.vehicle.network.SyncDataPayload;
import org.zenmerio.vehicle.network.WeaponFirePayload;
import org.zenmerio.vehicle.network.WeaponSwitchPayload;

@Mod(YwzjVehicle.MODID)
public class YwzjVehicle {
    /**
     * Must match the mod id in the mod metadata, and serves as the namespace for modLocation and
     * the entity type ids.
     */
    public static final String MODID = "ywzj_vehicle";
    public static final Logger LOGGER = LoggerFactory.getLogger(MODID);

    /**
     * FML constructs this class once with the mod event bus and the physical side; every listener
     * is attached here so that it is in place before the registration events it handles are
     * posted.
     */
    public YwzjVehicle(IEventBus modEventBus, Dist dist) {
        // Tying each deferred register to the mod bus is what binds its holders; without it every
        // get() on them, as in the client listeners below, throws.
        AllEntityTypes.ENTITY_TYPES.register(modEventBus);
        AllParticleTypes.PARTICLE_TYPES.register(modEventBus);
        // This stays outside the client check because a dedicated server must also decode the
        // payloads sent to it.
        modEventBus.addListener(YwzjVehicle::registerPayloads);
        // The listeners below refer to client-only classes, which a dedicated server lacks, so
        // they are added only on the physical client.
        if (dist == Dist.CLIENT) {
            modEventBus.addListener(YwzjVehicle::registerGuiLayers);
            modEventBus.addListener(YwzjVehicle::registerParticleProviders);
            modEventBus.addListener(YwzjVehicle::registerKeyMappings);
            modEventBus.addListener(YwzjVehicle::registerRenderers);
            // Registering the class subscribes its static handlers, and does so on the game bus
            // rather than the mod bus.
            NeoForge.EVENT_BUS.register(ClientInputHandler.class);
        }
    }

    /**
     * Example: modLocation("vehicle_status") gives ywzj_vehicle:vehicle_status.
     */
    public static ResourceLocation modLocation(String path) { return ResourceLocation.fromNamespaceAndPath(MODID, path); }
    /**
     * Takes a full namespace:path string; without a colon the namespace is minecraft, and invalid
     * characters throw.
     */
    public static ResourceLocation resourceLocation(String location) { return ResourceLocation.parse(location); }

    private static void registerPayloads(RegisterPayloadHandlersEvent event) {
        // Both sides must register the same version string for these payloads.
        var registrar = event.registrar("1");
        registrar.playToClient(SyncDataPayload.TYPE, SyncDataPayload.STREAM_CODEC, SyncDataPayload::handle);
        // One handler serves both directions, so WeaponFirePayload::handle runs on whichever side
        // receives the payload and must work on each.
        registrar.playBidirectional(WeaponFirePayload.TYPE, WeaponFirePayload.STREAM_CODEC, WeaponFirePayload::handle);
        registrar.playToServer(WeaponSwitchPayload.TYPE, WeaponSwitchPayload.STREAM_CODEC, WeaponSwitchPayload::handle);
        registrar.playToServer(HookLengthPayload.TYPE, HookLengthPayload.STREAM_CODEC, HookLengthPayload::handle);
    }

    private static void registerGuiLayers(RegisterGuiLayersEvent event) {
        // Each call puts its layer above all layers registered so far, so the tips layer draws on
        // top of the other three.
        event.registerAboveAll(modLocation("vehicle_status"), new VehicleStatusOverlay());
        event.registerAboveAll(modLocation("vehicle_aim_at"), new VehicleAimAtOverlay());
        event.registerAboveAll(modLocation("vehicle_weapon"), new VehicleWeaponOverlay());
        event.registerAboveAll(modLocation("vehicle_tips"), new VehicleTipsOverlay());
    }

    private static void registerParticleProviders(RegisterParticleProvidersEvent event) {
        // get() works here because particle types are registered before this event fires.
        event.registerSpriteSet(AllParticleTypes.MISSILE_TRAIL.get(), MissileTrailParticle.Provider::new);
    }

    private static void registerKeyMappings(RegisterKeyMappingsEvent event) {
        event.register(AllKeys.FREE_CAMERA);
        event.register(AllKeys.SECONDARY_WEAPON_SWITCH);
        event.register(AllKeys.MULTI_WEAPON_SWITCH);
    }

    private static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(AllEntityTypes.NONE_VEHICLE.get(), VehicleRenderer::new);
        event.registerEntityRenderer(AllEntityTypes.FIXED_WING_VEHICLE.get(), VehicleRenderer::new);
        event.registerEntityRenderer(AllEntityTypes.ROTARY_WING_VEHICLE.get(), VehicleRenderer::new);
        // NoopRenderer draws nothing, so flamethrower and water cannon entities have no model of
        // their own.
        event.registerEntityRenderer(AllEntityTypes.FLAMETHROWER.get(), NoopRenderer::new);
        event.registerEntityRenderer(AllEntityTypes.WATER_CANNON.get(), NoopRenderer::new);
    }
}
