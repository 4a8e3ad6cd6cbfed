/* Stand-in for TACZ's TacHitResult (not the real mod). */
package com.tacz.guns.util;

import net.minecraft.world.entity.*;
import net.minecraft.world.phys.*;

public class TacHitResult extends EntityHitResult {
    public TacHitResult(Entity entity, Vec3 location) { super(entity, location); }
}
