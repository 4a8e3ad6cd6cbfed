/* Stand-in for Minecraft's Projectile (not the real host). */
package net.minecraft.world.entity.projectile;

import java.util.*;
import net.minecraft.server.level.*;
import net.minecraft.world.entity.*;
import net.minecraft.world.level.*;

public abstract class Projectile extends Entity {
    private UUID ownerUUID;
    private Entity cachedOwner;

    protected Projectile(EntityType<? extends Projectile> type, Level level) { super(type, level); }
    public void setOwner(Entity owner) { ownerUUID = owner == null ? null : owner.getUUID(); cachedOwner = owner; }

    public Entity getOwner() {
        if (cachedOwner != null && !cachedOwner.isRemoved()) return cachedOwner;
        if (ownerUUID != null && level() instanceof ServerLevel serverLevel) return cachedOwner = serverLevel.getEntity(ownerUUID);
        return null;
    }
}
