package models;

/**
 * One audio file from the media store; path is the file path the player opens.
 */
public final class SongItem {
    public final String artist;
    public final String path;
    public final String title;
    public final String duration;

    public SongItem(String artist, String path, String title, String duration) {
        this.artist = artist;
        this.path = path;
        this.title = title;
        this.duration = duration;
    }
}
