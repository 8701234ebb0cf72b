package funs.games.bean;

import android.content.Context;

import java.io.InputStream;
import java.util.List;
import java.util.Scanner;

import json.JsonParser;

/**
 * A song as its JSON asset holds it: the name and the notes in order, each a key (numbered two to a
 * white key) and its time in milliseconds from the song's start.
 */
public class SongSheet {
    public String name;
    public List<Note> notes;

    public static class Note {
        public int key;
        public int time;
    }

    /**
     * The sheet in the given asset, or null when it cannot be read.
     */
    public static SongSheet read(Context context, String assetPath) {
        // try-with-resources closes the asset even when parsing fails.
        try (InputStream in = context.getAssets().open(assetPath)) {
            // The \\A delimiter makes next() return the whole stream as one token.
            return new JsonParser().fromJson(SongSheet.class, new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        } catch (Exception e) {
            return null;
        }
    }
}
