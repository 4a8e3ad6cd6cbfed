/* Stand-in for Minecraft's DeltaTracker (not the real host). */
package net.minecraft.client;

public interface DeltaTracker {
    float getGameTimeDeltaPartialTick(boolean runsNormally);

    record DefaultValue(float value) implements DeltaTracker {
        @Override public float getGameTimeDeltaPartialTick(boolean runsNormally) { return value; }
    }
}
