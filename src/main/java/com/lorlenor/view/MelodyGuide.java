package com.lorlenor.view;

import android.content.Context;

import funs.games.bean.SongFile;
import funs.games.bean.SongSheet;

import java.util.ArrayList;
import java.util.List;

/**
 * Leads the player through a song's melody: the key to play next is marked on the keyboard, and
 * pressing it moves the guide on.
 */
public class MelodyGuide {
    /**
     * This is static, so the on/off state is shared by every keyboard and outlives a screen.
     */
    public static boolean guideActive;
    public final List<Integer> keys = new ArrayList<>();
    public int position;

    /**
     * Loads the song's notes; null clears them.
     */
    public void setSong(Context context, SongFile songFile) {
        keys.clear();
        position = 0;
        // An unreadable song leaves the guide empty, as null does.
        SongSheet sheet = songFile == null ? null : SongSheet.read(context, songFile.getFile());
        if (sheet != null) {
            for (SongSheet.Note note : sheet.notes) {
                keys.add(note.key);
            }
        }
    }

    /**
     * The key to play next, or -1 while the guide is off or the melody is done.
     */
    public int nextKey() {
        // With keys [10, 12] and position 2 this gives -1, and the guide is done.
        return guideActive && position < keys.size() ? keys.get(position) : -1;
    }

    public void press(int key) {
        // -1 is never matched. A touch off the keys, or one made while the guide is off, never
        // moves it on.
        if (key != -1 && key == nextKey()) {
            position++;
        }
    }
}
