/* Stand-in for TACZ's EntityKineticBullet (not the real mod). */
package com.tacz.guns.entity;

import java.util.*;

import com.tacz.guns.util.TacHitResult;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class EntityKineticBullet extends Projectile {
    public final List<TacHitResult> hits = new ArrayList<>();

    public EntityKineticBullet(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    public void onHitEntity(TacHitResult result, Vec3 startVec, Vec3 endVec) {
        hits.add(result);
    }
}
