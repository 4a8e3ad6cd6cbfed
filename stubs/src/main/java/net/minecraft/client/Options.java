/* Stand-in for Minecraft's Options (not the real host). */
package net.minecraft.client;

public class Options {
    public boolean hideGui;
    public final KeyMapping keyAttack = new KeyMapping("key.attack", 0, "key.categories.gameplay");
    public final KeyMapping keyUse = new KeyMapping("key.use", 1, "key.categories.gameplay");
    public KeyMapping[] keyMappings = {keyAttack, keyUse};
    private final OptionInstance<Integer> fov = new OptionInstance<>(70);
    private final CameraType cameraType = CameraType.FIRST_PERSON;

    public OptionInstance<Integer> fov() {
        return fov;
    }

    public CameraType getCameraType() {
        return cameraType;
    }
}
