/*
 * The mod's entity types.
 */
package org.zenmerio.vehicle.all;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.zenmerio.vehicle.YwzjVehicle;
import org.zenmerio.vehicle.entity.vehicle.FixedWingVehicle;
import org.zenmerio.vehicle.entity.vehicle.NoneVehicle;
import org.zenmerio.vehicle.entity.vehicle.RotaryWingVehicle;
import org.zenmerio.vehicle.entity.weapon.FireEntity;
import org.zenmerio.vehicle.entity.weapon.WaterEntity;

public class AllEntityTypes {
    /**
     * This must stay declared above the holder fields: static fields initialize in order and
     * register() reads this one, so moving it down leaves it null during class initialization.
     */
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES = DeferredRegister.create(Registries.ENTITY_TYPE, YwzjVehicle.MODID);

    /**
     * Ids become ywzj_vehicle:<name>; the weapon entities get a 0.25 by 0.25 block hitbox and the
     * vehicles a 1 by 1 block one, with width covering both X and Z.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<FireEntity>> FLAMETHROWER = register("flamethrower", FireEntity::new, 0.25f, 0.25f);
    public static final DeferredHolder<EntityType<?>, EntityType<WaterEntity>> WATER_CANNON = register("water_cannon", WaterEntity::new, 0.25f, 0.25f);
    public static final DeferredHolder<EntityType<?>, EntityType<NoneVehicle>> NONE_VEHICLE = register("none_vehicle", NoneVehicle::new, 1f, 1f);
    public static final DeferredHolder<EntityType<?>, EntityType<FixedWingVehicle>> FIXED_WING_VEHICLE =
            register("fixed_wing_vehicle", FixedWingVehicle::new, 1f, 1f);
    public static final DeferredHolder<EntityType<?>, EntityType<RotaryWingVehicle>> ROTARY_WING_VEHICLE =
            register("rotary_wing_vehicle", RotaryWingVehicle::new, 1f, 1f);

    private static <T extends Entity> DeferredHolder<EntityType<?>, EntityType<T>> register(
            String name, EntityType.EntityFactory<T> factory, float width, float height) {
        // The supplier defers building until the entity type registry is filled, so before then
        // the holders stay unbound and get() throws; MISC keeps these types out of natural
        // spawning.
        return ENTITY_TYPES.register(name, () -> EntityType.Builder.of(factory, MobCategory.MISC).sized(width, height).build(name));
    }
}
