/*
 * The mod's key mappings.
 */
package org.zenmerio.vehicle.all;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class AllKeys {
    /**
     * Translation key that groups the three mappings below under one heading in the controls
     * screen.
     */
    public static final String CATEGORY = "key.categories.ywzj_vehicle";

    /**
     * Left Alt by default.
     */
    public static final KeyMapping FREE_CAMERA = new KeyMapping("key.ywzj_vehicle.free_camera", InputConstants.KEY_LALT, CATEGORY);
    /**
     * X by default; ClientInputHandler turns each queued press into a weapon switch of kind 1,
     * step 1.
     */
    public static final KeyMapping SECONDARY_WEAPON_SWITCH = new KeyMapping("key.ywzj_vehicle.secondary_weapon_switch", InputConstants.KEY_X, CATEGORY);
    /**
     * V by default; each queued press becomes a weapon switch of kind 2, step 1.
     */
    public static final KeyMapping MULTI_WEAPON_SWITCH = new KeyMapping("key.ywzj_vehicle.multi_weapon_switch", InputConstants.KEY_V, CATEGORY);
}
