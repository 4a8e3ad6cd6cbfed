/*
 * Boots the stand-in host, rides a helicopter and saves a frame.
 */
package org.zenmerio.vehicle.example;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import com.tacz.guns.entity.EntityKineticBullet;
import com.tacz.guns.util.TacHitResult;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import org.zenmerio.vehicle.YwzjVehicle;
import org.zenmerio.vehicle.entity.vehicle.AbstractVehicle;
import org.zenmerio.vehicle.mixin.tacz.EntityKineticBulletMixin;

/**
 * Static helpers shared by the tests. boot builds a client and a server level that are linked
 * together. addPlayer, summon, interact, bulletHit and tick then act on the Host that boot
 * returns.
 */
public final class ExampleHost {
    /**
     * Set on the first boot only. That first boot constructs the mod and posts the entity-type,
     * particle-type and payload registration events. Every later boot posts its client
     * registration events to this same bus.
     */
    private static IEventBus modBus;

    /**
     * Bundles the Minecraft client with the server level and the client level that boot links to
     * each other.
     */
    public record Host(Minecraft minecraft, ServerLevel server, ClientLevel client) {}

    /**
     * Each call makes a new Minecraft and new levels. Only the four client registration events
     * after the if block are posted again on every call.
     */
    public static Host boot() {
        var minecraft = new Minecraft();
        if (modBus == null) {
            modBus = BusBuilder.builder().build();
            new YwzjVehicle(modBus, Dist.CLIENT);
            modBus.post(new RegisterEvent(Registries.ENTITY_TYPE, BuiltInRegistries.ENTITY_TYPE));
            modBus.post(new RegisterEvent(Registries.PARTICLE_TYPE, BuiltInRegistries.PARTICLE_TYPE));
            modBus.post(new RegisterPayloadHandlersEvent());
        }
        modBus.post(new RegisterGuiLayersEvent());
        modBus.post(new RegisterParticleProvidersEvent());
        modBus.post(new RegisterKeyMappingsEvent());
        modBus.post(new EntityRenderersEvent.RegisterRenderers());
        var server = new ServerLevel(Level.OVERWORLD);
        var client = new ClientLevel(Level.OVERWORLD);
        // The Minecraft instance works on the client level, and linkClient ties that level to the
        // server level. Tests read a server entity's client copy by its id only after at least one
        // tick.
        minecraft.level = client;
        server.linkClient(client);
        return new Host(minecraft, server, client);
    }

    /**
     * Adds a server-side player at pos with yaw 0 and pitch 0 and makes it the local player. main
     * reads the client's player only after ticking.
     */
    public static Player addPlayer(Host host, Vec3 pos) {
        var player = new Player(host.server(), "Player");
        player.moveTo(pos.x, pos.y, pos.z, 0, 0);
        host.server().addFreshEntity(player);
        host.server().setLocalPlayer(player);
        return player;
    }

    public static AbstractVehicle summon(Host host, String type, String vehicle, Vec3 pos) {
        // type names the entity type. The cast throws ClassCastException when that type's entity
        // is not an AbstractVehicle.
        var entity = (AbstractVehicle) BuiltInRegistries.ENTITY_TYPE.get(ResourceLocation.parse(type)).create(host.server());
        var tag = new CompoundTag();
        tag.putString("Vehicle", vehicle);
        // The Vehicle tag is loaded first. moveTo then places the entity at pos and keeps whatever
        // rotation the load left.
        entity.load(tag);
        entity.moveTo(pos.x, pos.y, pos.z, entity.getYRot(), entity.getXRot());
        host.server().addFreshEntity(entity);
        return entity;
    }

    // As the game's pick: the right-click reaches the vehicle only when the look ray meets its box within the 3-block reach.
    public static InteractionResult interact(Player player, AbstractVehicle vehicle) {
        var eye = player.getEyePosition();
        var box = vehicle.getBoundingBox();
        // The contains check covers an eye that is already inside the box. For example, a player
        // looking straight at a box 2 blocks away gets the vehicle's own result, but the same
        // player turned away gets PASS.
        return box.contains(eye) || box.clip(eye, eye.add(player.getLookAngle().scale(3))).isPresent()
                ? vehicle.interact(player, InteractionHand.MAIN_HAND) : InteractionResult.PASS;
    }

    // No Mixin runtime runs here, so the host makes the injected call at the head of TACZ's onHitEntity.
    public static void bulletHit(EntityKineticBullet bullet, TacHitResult result, Vec3 start, Vec3 end) {
        // The callback is made cancellable so the mixin handler can stop the hit. The bullet's own
        // onHitEntity runs only when the handler leaves it uncancelled.
        var callback = new CallbackInfo("onHitEntity", true);
        new EntityKineticBulletMixin().onHitEntity(result, start, end, callback);
        if (!callback.isCancelled()) bullet.onHitEntity(result, start, end);
    }

    public static void tick(Host host, int ticks) {
        // Each round ticks the server level first and then the client. A count of zero or less
        // ticks nothing.
        for (int i = 0; i < ticks; i++) {
            host.server().tick();
            host.minecraft().tick();
        }
    }

    public static void main(String[] args) throws IOException {
        // The first argument, if there is one, is the image path. Otherwise the image goes to
        // target/frame.png under the working directory.
        var out = Path.of(args.length > 0 ? args[0] : "target/frame.png");
        var host = boot();
        System.out.println("Loaded " + YwzjVehicle.MODID + " and posted the registration events");
        var player = addPlayer(host, new Vec3(0, 64, 0));
        var vehicle = summon(host, "ywzj_vehicle:rotary_wing_vehicle", "ywzj_vehicle:fire_helicopter", player.position());
        System.out.println("Summoned " + vehicle.getDisplayName().getString() + " (id " + vehicle.getId() + ") at " + vehicle.position());
        var result = interact(player, vehicle);
        // getOwnOperatorUnit returns the unit that the right-click seated the player in. Its id is
        // printed.
        System.out.println("Right-click: " + result + ", seated in " + vehicle.getOwnOperatorUnit(player).id);
        tick(host, 5);
        var local = host.minecraft().player;
        System.out.println("Ticked 5 times; client player rides " + (local.getVehicle() == null ? "nothing" : local.getVehicle().getDisplayName().getString()));
        // A bare file name has no parent, so no directory is created for it.
        if (out.getParent() != null) Files.createDirectories(out.getParent());
        // Renders one frame at partial tick 1 and writes it to out.
        host.minecraft().renderFrame(1).saveImage(out);
        System.out.println("Saved a frame to " + out.toAbsolutePath());
    }
}
