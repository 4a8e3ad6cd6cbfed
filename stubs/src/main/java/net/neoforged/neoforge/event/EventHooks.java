/* Stand-in for NeoForge's EventHooks (not the real host). */
package net.neoforged.neoforge.event;

import java.util.*;
import net.minecraft.world.entity.*;
import net.minecraft.world.level.*;

public class EventHooks {
    public static final Map<Level, Boolean> MOB_GRIEFING = new WeakHashMap<>();

    public static boolean canEntityGrief(Level level, Entity entity) { return MOB_GRIEFING.getOrDefault(level, true); }
}
