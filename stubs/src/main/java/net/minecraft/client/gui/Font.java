/* Stand-in for Minecraft's Font (not the real host). */
package net.minecraft.client.gui;

import java.awt.font.FontRenderContext;
import net.minecraft.network.chat.*;

public class Font {
    private static final FontRenderContext CONTEXT = new FontRenderContext(null, true, true);
    /**
     * Widths come from an AWT sans-serif font, not from the game's glyph widths.
     */
    final java.awt.Font awt = new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.PLAIN, 8);

    public int width(String text) { return (int) Math.ceil(awt.getStringBounds(text, CONTEXT).getWidth()); }
    public int width(Component text) { return width(text.getString()); }

    public String plainSubstrByWidth(String text, int maxWidth) {
        int end = 0;
        while (end < text.length() && width(text.substring(0, end + 1)) <= maxWidth) end++;
        return text.substring(0, end);
    }
}
