/* Stand-in for Minecraft's KeyMapping (not the real host). */
package net.minecraft.client;

import net.minecraft.network.chat.*;

public class KeyMapping {
    private final int keyCode;
    private boolean down;
    private int clickCount;

    public KeyMapping(String name, int keyCode, String category) { this.keyCode = keyCode; }
    public boolean isDown() { return down; }

    /**
     * Pressing also counts a click here, whereas the game's setDown only sets the state.
     */
    public void setDown(boolean down) {
        if (down && !this.down) clickCount++;
        this.down = down;
    }

    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    public Component getTranslatedKeyMessage() { return Component.literal(keyCode > 32 && keyCode < 127 ? String.valueOf((char) keyCode) : "Key " + keyCode); }
}
