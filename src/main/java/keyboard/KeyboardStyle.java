package keyboard;

import android.graphics.Color;

/**
 * The keyboard's colours and the names of its 52 white keys, A0 to C8.
 */
public class KeyboardStyle {
    public static int whiteKeyColor = Color.WHITE;
    public static int blackKeyColor = Color.BLACK;
    public static final String[] keyNames = new String[52];

    static {
        for (int i = 0; i < keyNames.length; i++) {
            // Index 0 is A0 and the octave number turns at each C: index 2 is C1, and 51 is C8.
            keyNames[i] = "ABCDEFG".charAt(i % 7) + String.valueOf((i + 5) / 7);
        }
    }
}
