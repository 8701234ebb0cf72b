/*
 * Pairs a song's display name with its asset path. Both are set once, in the constructor, and
 * never change.
 */
package funs.games.bean;

public class SongFile {
    private final String name;
    private final String file;

    public SongFile(String name, String file) {
        this.name = name;
        this.file = file;
    }

    public String getName() {
        return name;
    }

    /**
     * The song's asset path.
     */
    public String getFile() {
        return file;
    }
}
