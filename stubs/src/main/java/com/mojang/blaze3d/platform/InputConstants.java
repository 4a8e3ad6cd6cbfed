/* Stand-in for Minecraft's InputConstants (not the real host). */
package com.mojang.blaze3d.platform;

public class InputConstants {
    public static final int KEY_V = 86;
    public static final int KEY_X = 88;
    public static final int KEY_LALT = 342;
}
