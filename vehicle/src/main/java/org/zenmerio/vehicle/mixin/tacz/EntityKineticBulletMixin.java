/*
 * Hooks the start of the bullet's entity-hit handler: when the struck entity implements OBBEntity
 * and the code runs on a server level, one flame particle is broadcast at the hit point. The
 * callback never cancels, so the bullet's own hit handling still runs afterwards.
 */
package org.zenmerio.vehicle.mixin.tacz;

import com.tacz.guns.entity.EntityKineticBullet;
import com.tacz.guns.util.TacHitResult;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.zenmerio.vehicle.api.entity.OBBEntity;

@Mixin(EntityKineticBullet.class)
public class EntityKineticBulletMixin {
  // Spawns a hit particle where a bullet strikes an OBB entity on the server.
  @Inject(method = "onHitEntity", at = @At("HEAD"), remap = false)
  public void onHitEntity(TacHitResult result, Vec3 startVec, Vec3 endVec, CallbackInfo ci) {
    if (result.getEntity() instanceof OBBEntity) {
      // Only ServerLevel can broadcast particles to clients, so client-side calls do nothing here.
      if (result.getEntity().level() instanceof ServerLevel serverLevel) {
        // Count 1 with zero offsets and zero speed places a single motionless particle exactly at
        // the hit location.
        serverLevel.sendParticles(
            ParticleTypes.FLAME,
            result.getLocation().x,
            result.getLocation().y,
            result.getLocation().z,
            1,
            0,
            0,
            0,
            0);
      }
    }
  }
}
