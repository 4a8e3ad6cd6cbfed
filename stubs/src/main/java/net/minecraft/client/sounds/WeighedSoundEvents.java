/* Stand-in for Minecraft's WeighedSoundEvents (not the real host). */
package net.minecraft.client.sounds;

import java.util.*;
import net.minecraft.client.resources.sounds.*;
import net.minecraft.util.*;

public class WeighedSoundEvents {
    private final List<Sound> list = new ArrayList<>();

    public void addSound(Sound sound) { list.add(sound); }

    public Sound getSound(RandomSource random) {
        int total = list.stream().mapToInt(Sound::getWeight).sum();
        if (total <= 0) return SoundManager.EMPTY_SOUND;
        int pick = random.nextInt(total);
        for (Sound sound : list) {
            pick -= sound.getWeight();
            if (pick < 0) return sound;
        }
        return SoundManager.EMPTY_SOUND;
    }
}
