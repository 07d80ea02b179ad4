/*
 * Holds one song's metadata for Gson mapping, plus three playback flags kept only in memory. Each
 * @Expose field takes its value from the JSON key in its @SerializedName, so "title" fills
 * songName and "song" fills songFile. The flags carry no annotations, so a Gson configured to
 * require @Expose neither reads nor writes them.
 */
package com.welvoto.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SongModel {
    @Expose
    @SerializedName("id")
    private String songId;

    @Expose
    @SerializedName("title")
    private String songName;

    @Expose
    @SerializedName("artist")
    private String artistName;

    @Expose
    @SerializedName("image")
    private String image;

    @Expose
    @SerializedName("song")
    private String songFile;

    @Expose
    @SerializedName("lyric")
    private String lyricFile;

    /**
     * Both queue flags start false, the Java default for boolean fields. Nothing here links them,
     * so a song may have both set at once.
     */
    private boolean isQueue;
    private boolean isTempQueue;

    /**
     * Starts false like the two flags above, and changes only through setPlayed.
     */
    private boolean isPlayed = false;


    public String getSongId() {
        return songId;
    }

    public void setSongId(String songId) {
        this.songId = songId;
    }

    public String getSongName() {
        return songName;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public String getArtistName() {
        return artistName;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getSongFile() {
        return songFile;
    }

    public void setSongFile(String songFile) {
        this.songFile = songFile;
    }

    public String getLyricFile() {
        return lyricFile;
    }

    public void setLyricFile(String lyricFile) {
        this.lyricFile = lyricFile;
    }

    public boolean isQueue() {
        return isQueue;
    }

    public void setQueue(boolean queue) {
        isQueue = queue;
    }

    public boolean isTempQueue() {
        return isTempQueue;
    }

    public void setTempQueue(boolean tempQueue) {
        isTempQueue = tempQueue;
    }

    public boolean isPlayed() {
        return isPlayed;
    }

    public void setPlayed(boolean played) {
        isPlayed = played;
    }


}
