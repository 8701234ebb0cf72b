/*
 * Runs the full-screen landscape piano screen: it hosts a PianoCanvasView inside a horizontal
 * scroll view, keeps a seek bar and the scroll position in step, and reacts to local broadcasts
 * about the selected song, keyboard colours and melody guide. A song path from PianoSettings
 * drives loadSong, which posts a GuideSongTask, updates the title and, when auto play is on, reads
 * the song's JSON asset and hands the parsed SongSheet to the canvas for playback. Playback is
 * stopped in several places by clearing message 1 on the canvas's playHandler, resetting
 * playPosition and dropping the handler. The shared sound player in AppGlobals is released when
 * the activity is destroyed.
 */
package funs.games.page;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.HorizontalScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.AppGlobals;

import callbacks.GuideSongTask;
import callbacks.KeyboardRedrawTask;
import callbacks.KeyboardScrollListener;
import callbacks.KeyboardTouchListener;
import callbacks.PianoClickListener;
import callbacks.PianoTask;

import com.banmen.pianoview.R;
import com.lorlenor.view.MelodyGuide;
import com.lorlenor.view.PianoCanvasView;

import debug.DebugLog;

import executor.TaskExecutor;

import funs.common.pages.CBaseActivity;
import funs.games.bean.SongFile;
import funs.games.bean.SongSheet;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import json.JsonParser;

import keyboard.KeyboardStyle;

import settings.PianoSettings;

import util.Preferences;

public class PianoActivity extends CBaseActivity {
    public HorizontalScrollView scrollView;
    public SeekBar seekBar;
    public TextView titleView;
    /**
     * Built in code in onCreate and added as the scroll view's child; the seek bar, the receiver
     * and the playback code all read its width, melody guide and play state.
     */
    public PianoCanvasView canvasView = null;
    public int selectedIndex = -1;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status and navigation bars in sticky immersive mode before any content is set;
        // a shorter set of these flags is applied again after the canvas is added.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_IMMERSIVE |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        // Applies PianoSettings for this activity, then hands a PianoTask holding this activity to
        // TaskExecutor.
        PianoSettings.setup(this, false);
        TaskExecutor.post(new PianoTask(this));

        try {
            // requestWindowFeature has to run before setContentView; any exception is swallowed so
            // the screen still opens.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }catch (Exception e){

        }
        try {
            // Full screen plus keep-screen-on so the display does not dim while playing; failures
            // here are ignored.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }catch (Exception e){

        }

        // The theme may supply no action bar, hence the null check before hiding it.
        if( getSupportActionBar() != null )
        {
            this.getSupportActionBar().hide();
        }

        try {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); // 设置为横屏
        }catch (Exception e){

        }
        setContentView(R.layout.activity_piano);

        scrollView = findViewById(R.id.scroll_view);

        // The canvas is created with no XML attributes and placed as the scroll view's child;
        // HorizontalScrollView throws if it is given a second direct child.
        canvasView = new PianoCanvasView(this, null);
        scrollView.addView(canvasView);
        try {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }catch (Exception e){
            Log.e("qin","出现异常了");
        }

        // Listener mode 0 is shared by the close button and the title; the settings button gets
        // mode 1.
        final PianoClickListener onClickListener = new PianoClickListener(this, 0);
        findViewById(R.id.close).setOnClickListener(onClickListener);
        findViewById(R.id.setting).setOnClickListener(new PianoClickListener(this, 1));

        scrollView.setOnTouchListener(new KeyboardTouchListener());

        seekBar = findViewById(R.id.scrollBar);
        Animation animation = AnimationUtils.loadAnimation(seekBar.getContext(), R.anim.piano_flash);
        seekBar.startAnimation(animation);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Treats progress as parts per thousand of the scrollable range, the canvas width
                // minus the visible width; for example with maxWidth 2000 a progress of 500 gives
                // 500 * 2000 / 1000 = 1000 pixels.
                int maxWidth = canvasView == null ? 0 : (canvasView.getWidth() - scrollView.getWidth());
                int scrollX = progress * maxWidth / 1000;
                // 两端附近直接贴边
                if (progress < 5) {
                    scrollX = 0;
                } else if (progress < 998) {
                    scrollX = progress * maxWidth / 1000;
                } else {
                    scrollX = maxWidth;
                }
                scrollView.scrollTo(scrollX, 0);
            }

            @Override
            public final void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public final void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Delayed by 300 ms because syncSeekBarProgress reads scrollView.getWidth(), which is zero
        // before the first layout pass.
        seekBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                syncSeekBarProgress();
            }
        }, 300);
        scrollView.setOnScrollChangeListener(new KeyboardScrollListener());

        titleView = findViewById(R.id.title);
        titleView.setText("自由弹奏");
        titleView.setOnClickListener(onClickListener);

        // Broadcasts travel only inside the app through LocalBroadcastManager; the receiver is
        // unregistered in onDestroy.
        IntentFilter intentFilter = new IntentFilter("broadcast_ACTION_SELECTED_SONG_CHANGED");
        intentFilter.addAction("broadcast_ACTION_KEYBOARD_STYLE_CHANGED");
        intentFilter.addAction("broadcast_ACTION_MELODY_GUIDE_CHANGED");
        LocalBroadcastManager.getInstance(this).registerReceiver(songReceiver, intentFilter);
    }

    /**
     * Ignores every broadcast once the activity is finishing, so nothing reloads or redraws during
     * teardown.
     */
    public final BroadcastReceiver songReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (isFinishing()) {
                return;
            }
            final String action = intent.getAction();
            if ("broadcast_ACTION_SELECTED_SONG_CHANGED".equals(action)) {
                loadSong();
            } else if ("broadcast_ACTION_KEYBOARD_STYLE_CHANGED".equals(action)) {
                if (canvasView != null) {
                    // Colours are copied from the KeyboardStyle statics only while the canvas's
                    // context reference is alive; the redraw task is queued either way.
                    if (canvasView.contextRef != null && canvasView.contextRef.get() != null) {
                        PreferenceManager.getDefaultSharedPreferences(canvasView.contextRef.get())
                                .getInt("PIANO_KEYBOARD_COLOR_STYLE", 1);
                        canvasView.whiteKeyColor = KeyboardStyle.whiteKeyColor;
                        canvasView.blackKeyColor = KeyboardStyle.blackKeyColor;
                    }
                    TaskExecutor.post(new KeyboardRedrawTask(canvasView));
                }
            } else if ("broadcast_ACTION_MELODY_GUIDE_CHANGED".equals(action)) {
                if (canvasView != null) {
                    // Turning the guide off blanks the title, clears the guide's song and redraws;
                    // turning it on reloads the selected song.
                    if (!PianoSettings.isMelodyGuideEnabled(getApplication())) {
                        if (titleView != null) {
                            titleView.setText("");
                        }
                        // 关闭旋律引导时清空当前曲目
                        if (canvasView.melodyGuide != null && canvasView.contextRef != null) {
                            canvasView.melodyGuide.setSong(canvasView.contextRef.get(), null);
                        }
                        TaskExecutor.post(new KeyboardRedrawTask(canvasView));
                    } else {
                        loadSong();
                    }
                }
            }
        }
    };

    /**
     * Acts only on selected paths under the jsongs/ prefix; any other path, or none, leaves the
     * screen as it is.
     */
    public final void loadSong() {
        String selectSongFile = PianoSettings.getSelectedSongPath(getApplication());
        if (selectSongFile != null && selectSongFile.startsWith("jsongs/")) {
            SongFile songFile = AppGlobals.findSongFile(selectSongFile);
            // The seek bar resync, guide task and title change need a path that resolves to a
            // known SongFile; the title becomes the pages_you_play string, two spaces and the song
            // name, or the free-play label when the name is null.
            if (songFile != null && scrollView != null) {
                seekBar.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        syncSeekBarProgress();
                    }
                }, 300);
                // Posted so GuideSongTask runs on the UI thread after work already queued there.
                scrollView.post(new GuideSongTask(this, songFile));
                titleView.setText(R.string.pages_you_play);
                if (songFile.getName() != null) {
                    titleView.append("  ");
                    titleView.append(songFile.getName());
                } else {
                    titleView.setText("自由弹奏");
                }
            }
            // Auto play is read from the shared Preferences singleton, not from PianoSettings.
            boolean isAutoPlay = Preferences.getInstance().sharedPreferences.getBoolean("is_auto_play", false);
            if (this.canvasView.melodyGuide != null) {
                // The guide is marked active first; the auto play branch below sets it false
                // again.
                MelodyGuide.guideActive = true;
            }
            // 停止当前的播放
            if (canvasView.playHandler!= null) {
                // Rewinding playPosition to 0 and dropping the handler means any new song starts
                // from its beginning.
                canvasView.playHandler.removeMessages( 1 );
                canvasView.playPosition = 0;
                canvasView.playHandler = null;
            }
            // Playback needs both the auto play flag and a resolved SongFile.
            if (isAutoPlay && songFile != null) {
                // 启动播放
                if (canvasView.playHandler != null) {
                    canvasView.playHandler.removeMessages(1);
                    canvasView.playPosition = 0;
                    canvasView.playHandler = null;
                }

                if (canvasView.melodyGuide != null) {
                    MelodyGuide.guideActive = false;
                }

                JsonParser parser = new JsonParser();
                String jsonStr;
                try {
                    // Reads the asset line by line and joins the lines without separators, so the
                    // JSON text loses its line breaks; on any read failure the text becomes an
                    // empty string, which is still passed to the parser.
                    InputStreamReader inputReader = new InputStreamReader(getAssets().open(songFile.getFile()));
                    BufferedReader bufReader = new BufferedReader(inputReader);
                    String line = "";
                    StringBuilder result = new StringBuilder();
                    while ((line = bufReader.readLine()) != null) result.append(line);
                    bufReader.close();
                    jsonStr = result.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                    jsonStr = "";
                }
                // An empty PlayListener replaces any earlier one, so no callback code of this
                // screen runs during playback.
                canvasView.playListener = new PianoCanvasView.PlayListener() {
                };
                canvasView.playSong(parser.fromJson(SongSheet.class, jsonStr));
            }
        }
    }

    @Override
    public final void onDestroy(){
        // Unregisters first so no broadcast reaches the activity while it is being destroyed.
        LocalBroadcastManager.getInstance( this).unregisterReceiver(songReceiver);
        // The sound player lives in AppGlobals; its pool is paused and released, its sound map
        // emptied and the global set to null, so it has to be built again before sounds can play.
        if (AppGlobals.soundPlayer != null) {
            if (AppGlobals.soundPlayer.soundPool != null) {
                AppGlobals.soundPlayer.soundPool.autoPause();
                AppGlobals.soundPlayer.soundPool.release();
            }
            AppGlobals.soundPlayer.sounds.clear();
            AppGlobals.soundPlayer = null;
        }
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        // When change_freedom is set, coming back to this screen switches to free play: with a
        // melody guide present the guide is deactivated and playback stopped and reset, and the
        // title returns to the free-play label; the flag itself stays set.
        super.onResume();
        SharedPreferences prefs = Preferences.getInstance().sharedPreferences;
        boolean isChangeFreedom = prefs.getBoolean("change_freedom",false);
        if (isChangeFreedom){

            if (this.canvasView.melodyGuide != null) {
                MelodyGuide.guideActive = false;
                if (canvasView.playHandler != null) {
                    canvasView.playHandler.removeMessages( 1 );
                    canvasView.playPosition = 0;
                    canvasView.playHandler = null;
                }
            }
            titleView.setText("自由弹奏");
        }
    }

    /**
     * Setting progress fires onProgressChanged, which scrolls the keyboard, so this moves the view
     * to where the current melody's key range begins.
     */
    public final void syncSeekBarProgress() {
        if (canvasView== null || isFinishing()) {
            return;
        }
        int[] keyRangeOfMelody = canvasView.getKeyRangeOfMelody();
        int progress = 0;
        // leftEnd is index 0 of the key range and is halved before scaling; for example with
        // leftEnd 20, 52 white keys and 12 visible, progress is 10 * 1000 / 40 - 7 = 243, and any
        // negative result is clamped to 0.
        int leftEnd = keyRangeOfMelody[0];

        // Whole keys that fit on screen, by integer division of the scroll view width by one key's
        // width.
        int maxKeyCountAtScreen = scrollView.getWidth() / canvasView.getKeyWidth();
        if (PianoCanvasView.WHITE_KEYS == maxKeyCountAtScreen) {
            // 如果所有琴键都在视图内可见，则不需要滚动
            return;
        }
        progress = (leftEnd / 2) * 1000 / (PianoCanvasView.WHITE_KEYS - maxKeyCountAtScreen) - 7;
        progress = progress >= 0 ? progress : 0;
        // The animated two-argument setProgress exists from API 24; older versions jump without
        // animation.
        if (Build.VERSION.SDK_INT>=24){
            Log.e("qin","progress"+progress);
            seekBar.setProgress(progress, true);
        }else{
            Log.e("qin","progress_else"+progress);
            seekBar.setProgress(progress);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 10 with RESULT_OK reloads the song; any other result just logs.
        if (requestCode == 10 && resultCode == RESULT_OK) {
            loadSong();
        }else{
            DebugLog.print("onActivityResultelse");
        }
    }
}
