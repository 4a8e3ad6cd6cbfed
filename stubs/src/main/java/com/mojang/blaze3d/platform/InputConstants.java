/* Stand-in for Minecraft's InputConstants (not the real host). */
package com.mojang.blaze3d.platform;

public class InputConstants {
    public static final int KEY_V = 86, KEY_X = 88, KEY_LALT = 342;
}
