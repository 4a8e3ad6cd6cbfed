/* Stand-in for TACZ's EntityKineticBullet (not the real mod). */
package com.tacz.guns.entity;

import java.util.*;
import com.tacz.guns.util.*;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.projectile.*;
import net.minecraft.world.level.*;
import net.minecraft.world.phys.*;

public class EntityKineticBullet extends Projectile {
    public final List<TacHitResult> hits = new ArrayList<>();

    public EntityKineticBullet(EntityType<? extends Projectile> type, Level level) { super(type, level); }
    /**
     * Only records the hit, whereas TACZ's bullet deals its damage here.
     */
    public void onHitEntity(TacHitResult result, Vec3 startVec, Vec3 endVec) { hits.add(result); }
}
