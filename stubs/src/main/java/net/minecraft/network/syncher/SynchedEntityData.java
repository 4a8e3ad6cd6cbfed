/* Stand-in for Minecraft's SynchedEntityData (not the real host). */
package net.minecraft.network.syncher;

public class SynchedEntityData {
    public static class Builder { }
}
