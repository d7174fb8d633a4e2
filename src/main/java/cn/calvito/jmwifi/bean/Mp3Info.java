/*
 * Mutable holder for one song's fields, filled field by field through its setters, with no checks
 * or logic, so each field keeps its default (0 or null) until it is set. Album, display name and
 * size have setters but no getters, so other code can write them but never read them back through
 * this class.
 */
package cn.calvito.jmwifi.bean;

/**
 * One song of the phone's music, as MusicUtils reads it from MediaStore.
 */
public class Mp3Info {
    private long id;
    private String title;
    private String artist;
    private String album;
    private String displayName;
    private long albumId;
    private long duration;
    private long size;
    private String url;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public long getAlbumId() {
        return albumId;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
