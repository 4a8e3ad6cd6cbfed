/* Stand-in for Minecraft's Options (not the real host). */
package net.minecraft.client;

public class Options {
    public boolean hideGui;
    public final KeyMapping keyAttack = new KeyMapping("key.attack", 0, "key.categories.gameplay"), keyUse = new KeyMapping("key.use", 1, "key.categories.gameplay");
    public KeyMapping[] keyMappings = {keyAttack, keyUse};
    private final OptionInstance<Integer> fov = new OptionInstance<>(70);

    public OptionInstance<Integer> fov() { return fov; }
    /**
     * Always first person, whereas the game's camera type can change.
     */
    public CameraType getCameraType() { return CameraType.FIRST_PERSON; }
}
