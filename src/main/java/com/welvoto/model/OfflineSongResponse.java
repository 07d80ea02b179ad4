package com.welvoto.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The answer of get_song_file.php: the download choices for one video with its title and thumbnail.
 */
public class OfflineSongResponse {
    @Expose
    @SerializedName("title")
    private String title;

    @Expose
    @SerializedName("thumbnail")
    private String thumbnail;

    /**
     * Null when the answer has no "data" key. VideoOfflineResponse inherits all three fields, so
     * both answers must keep this shape.
     */
    @Expose
    @SerializedName("data")
    private List<OfflineSong> data;


    public String getTitle() {
        return title;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public List<OfflineSong> getData() {
        return data;
    }
}
