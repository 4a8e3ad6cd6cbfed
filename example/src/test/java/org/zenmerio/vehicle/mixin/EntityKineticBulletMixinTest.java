/*
 * Checks the TACZ kinetic bullet mixin. One bullet is hit against a server vehicle, a server
 * player and the client copy of the vehicle. All three hits are recorded, but exactly one flame
 * particle is seen, at the hit point. The test then reads the mixin config resource and requires
 * this mixin to be its first listed entry.
 */
package org.zenmerio.vehicle.mixin;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonParser;
import com.tacz.guns.entity.EntityKineticBullet;
import com.tacz.guns.util.TacHitResult;
import java.io.InputStreamReader;
import java.util.List;
import net.minecraft.client.particle.SeenParticles;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import org.zenmerio.vehicle.example.ExampleHost;
import org.zenmerio.vehicle.mixin.tacz.EntityKineticBulletMixin;

class EntityKineticBulletMixinTest {
    @Test
    void bulletHitOnServerVehicleSendsOneFlame() {
        ExampleHost.Host host = ExampleHost.boot();
        Entity vehicle = ExampleHost.summon(host, "ywzj_vehicle:rotary_wing_vehicle", "ywzj_vehicle:fire_helicopter", new Vec3(0, 64, 0));
        Entity player = ExampleHost.addPlayer(host, new Vec3(4, 64, 0));
        Vec3 hit = new Vec3(0.5, 65, 0.25);
        var bullet = new EntityKineticBullet(EntityType.Builder.<EntityKineticBullet>of(EntityKineticBullet::new, MobCategory.MISC).build("bullet"), host.server());
        // Of the three targets, only the server-side vehicle is expected to send a flame. The
        // player is not a vehicle, and the client copy lives in the client level.
        for (Entity target : List.of(vehicle, player, host.client().getEntity(vehicle.getId()))) {
            // Each hit comes from 5 blocks along -z of the hit point.
            ExampleHost.bulletHit(bullet, new TacHitResult(target, hit), hit.add(0, 0, -5), hit);
        }
        // The bullet records every hit, so the single flame below comes from the mixin, not from
        // only one hit reaching the bullet.
        assertEquals(3, bullet.hits.size());
        assertEquals(List.of(hit), SeenParticles.of(ParticleTypes.FLAME));

        var config = JsonParser.parseReader(new InputStreamReader(getClass().getResourceAsStream("/ywzj_vehicle.mixins.json"))).getAsJsonObject();
        // The config's package joined to its first mixins entry must give this mixin's full class
        // name.
        assertEquals(EntityKineticBulletMixin.class.getName(), config.get("package").getAsString() + "." + config.get("mixins").getAsJsonArray().get(0).getAsString());
    }
}
