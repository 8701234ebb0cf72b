package com.lorlenor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.AppGlobals;

import funs.games.bean.SongSheet;

import java.lang.ref.WeakReference;

import keyboard.KeyboardStyle;

/**
 * A piano of 52 white keys, A0 to C8, and the black keys between them. Keys are numbered two to a
 * white key: white key i is 2i, the black key after it 2i+1.
 */
public class PianoCanvasView extends View {
    /**
     * Width, drawing and hit-testing all assume 52 white keys. KeyboardStyle.keyNames must have at
     * least as many.
     */
    public static final int WHITE_KEYS = 52;
    private static final int PRESSED_COLOR = 0xFF64B5F6;
    private static final int GUIDE_COLOR = 0xFF66BB6A;

    public WeakReference<Context> contextRef;
    public int whiteKeyColor = KeyboardStyle.whiteKeyColor;
    public int blackKeyColor = KeyboardStyle.blackKeyColor;
    public MelodyGuide melodyGuide = new MelodyGuide();
    public Handler playHandler;
    public int playPosition;
    public PlayListener playListener;
    private final int keyWidth;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int pressedKey = -1;

    public interface PlayListener {
    }

    public PianoCanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
        contextRef = new WeakReference<>(context);
        // 48 dp per white key, e.g. 144 px at density 3.
        keyWidth = (int) (48 * getResources().getDisplayMetrics().density);
        paint.setTextAlign(Paint.Align.CENTER);
        // Key names are drawn a third of a key width tall.
        paint.setTextSize(keyWidth / 3f);
    }

    public int getKeyWidth() {
        return keyWidth;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width is fixed at all 52 keys, e.g. 52 × 144 = 7488 px, so a parent scroll view has
        // room to scroll. The height follows the spec.
        setMeasuredDimension(WHITE_KEYS * keyWidth, getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    /**
     * Every white key but E, B and the last C has a black key after it.
     */
    private static boolean hasBlackAfter(int white) {
        // Counting from A0, white % 7 gives 1 for B and 4 for E, and these have no black key after
        // them. The last white key, C8, has none either.
        int note = white % 7;
        return note != 1 && note != 4 && white < WHITE_KEYS - 1;
    }

    /**
     * The key under (x, y): a black key, reaching 0.3 key widths either side of the line between
     * two white keys and down 0.6 of the height, wins over the white key under it.
     */
    public int keyAt(float x, float y) {
        // Example with keyWidth 100: x 250 is white key 2 at offset 50.
        int white = (int) (x / keyWidth);
        if (white < 0 || white >= WHITE_KEYS) {
            return -1;
        }
        float offset = x - white * keyWidth;
        // Only the upper 60% of the height holds black keys; below it every touch is a white key.
        if (y < getHeight() * 0.6f) {
            // The left 30% of a white key is the black key before it: x 210 is key 3.
            if (offset < keyWidth * 0.3f && white > 0 && hasBlackAfter(white - 1)) {
                return 2 * white - 1;
            }
            // The right 30% is the black key after it: x 280 is key 5.
            if (offset > keyWidth * 0.7f && hasBlackAfter(white)) {
                return 2 * white + 1;
            }
        }
        return 2 * white;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int height = getHeight();
        // Read once, so every key is coloured against the same next key.
        int guideKey = melodyGuide.nextKey();
        // White keys are drawn first, so the black keys drawn after them lie on top.
        for (int i = 0; i < WHITE_KEYS; i++) {
            paint.setColor(keyColor(2 * i, whiteKeyColor, guideKey));
            // A one-pixel inset on each side leaves a gap between neighbouring keys.
            canvas.drawRect(i * keyWidth + 1, 0, (i + 1) * keyWidth - 1, height, paint);
            paint.setColor(Color.GRAY);
            canvas.drawText(KeyboardStyle.keyNames[i], (i + 0.5f) * keyWidth, height - keyWidth / 4f, paint);
        }
        for (int i = 0; i < WHITE_KEYS; i++) {
            if (hasBlackAfter(i)) {
                paint.setColor(keyColor(2 * i + 1, blackKeyColor, guideKey));
                // Each black key spans 0.7 to 1.3 of its white key, matching keyAt's 30% zones.
                canvas.drawRect((i + 0.7f) * keyWidth, 0, (i + 1.3f) * keyWidth, height * 0.6f, paint);
            }
        }
    }

    private int keyColor(int key, int color, int guideKey) {
        // The pressed colour wins over the guide colour, which wins over the key's own colour.
        return key == pressedKey ? PRESSED_COLOR : key == guideKey ? GUIDE_COLOR : color;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            int key = keyAt(event.getX(), event.getY());
            showKey(key);
            // Every key down is offered to the guide, which moves on only for its next key.
            melodyGuide.press(key);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            pressedKey = -1;
            invalidate();
        }
        // Taking every event, the down included, keeps the later up and cancel coming to this
        // view.
        return true;
    }

    /**
     * Shows the key pressed and plays its sound.
     */
    private void showKey(int key) {
        pressedKey = key;
        // There is no sound until PianoTask has made the player, but the key still shows.
        if (AppGlobals.soundPlayer != null) {
            AppGlobals.soundPlayer.play(key);
        }
        invalidate();
    }

    /**
     * The lowest and the highest key of the guide's melody; {0, 0} without one.
     */
    public int[] getKeyRangeOfMelody() {
        // An empty melody gives {0, 0}, the same result as a melody of only key 0.
        if (melodyGuide.keys.isEmpty()) {
            return new int[]{0, 0};
        }
        int low = Integer.MAX_VALUE;
        int high = Integer.MIN_VALUE;
        for (int key : melodyGuide.keys) {
            low = Math.min(low, key);
            high = Math.max(high, key);
        }
        return new int[]{low, high};
    }

    /**
     * Plays the sheet's notes in order, each at its time: message 1 plays the note at playPosition
     * and schedules the next one.
     */
    public void playSong(final SongSheet sheet) {
        // Nothing plays for a null or empty sheet.
        if (sheet == null || sheet.notes == null || sheet.notes.isEmpty()) {
            return;
        }
        playPosition = 0;
        // The handler runs on the main looper because each note changes the view.
        playHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                SongSheet.Note note = sheet.notes.get(playPosition);
                showKey(note.key);
                playPosition++;
                if (playPosition < sheet.notes.size()) {
                    // The wait is the gap between the two notes' times: notes at 0 and 500 ms are
                    // 500 ms apart. This needs the notes in time order.
                    sendEmptyMessageDelayed(1, sheet.notes.get(playPosition).time - note.time);
                }
            }
        };
        // The first note plays at once, whatever its own time.
        playHandler.sendEmptyMessage(1);
    }
}
