package com.bytedance.pangle.wrapper;

import android.os.Build;
import android.widget.SeekBar;

import androidx.annotation.RequiresApi;

public final class b_2 {
    /**
     * Moves the seek bar to progress, animated.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    public static void f(SeekBar seekBar, int progress) {
        seekBar.setProgress(progress, true);
    }
}
