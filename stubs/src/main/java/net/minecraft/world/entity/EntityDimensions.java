/* Stand-in for Minecraft's EntityDimensions (not the real host). */
package net.minecraft.world.entity;

import net.minecraft.world.phys.*;

public record EntityDimensions(float width, float height, float eyeHeight) {
    public static EntityDimensions scalable(float width, float height) { return new EntityDimensions(width, height, height * 0.85F); }
    public AABB makeBoundingBox(Vec3 p) { return new AABB(p.x - width / 2.0, p.y, p.z - width / 2.0, p.x + width / 2.0, p.y + height, p.z + width / 2.0); }
}
