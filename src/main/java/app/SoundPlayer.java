package app;

import android.content.Context;
import android.media.SoundPool;

import java.util.HashMap;
import java.util.Map;

/**
 * The key sounds: raw resource keyN is the sound of key N (keys numbered two to a white key).
 */
public class SoundPlayer {
    public SoundPool soundPool = new SoundPool.Builder().setMaxStreams(10).build();
    public final Map<Integer, Integer> sounds = new HashMap<>();

    public SoundPlayer(Context context) {
        // Keys 0 to 103 cover 52 white keys at two numbers each. A missing keyN resource leaves
        // that key silent.
        for (int key = 0; key < 104; key++) {
            int resId = context.getResources().getIdentifier("key" + key, "raw", context.getPackageName());
            if (resId != 0) {
                sounds.put(key, soundPool.load(context, resId, 1));
            }
        }
    }

    /**
     * A key with no loaded sound, including -1, plays nothing.
     */
    public void play(int key) {
        Integer sound = sounds.get(key);
        if (sound != null) {
            soundPool.play(sound, 1f, 1f, 1, 0, 1f);
        }
    }
}
