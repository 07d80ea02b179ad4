package com.welvoto.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The answer of get_music_file.php: the download choices found for a page or media URL. An "error"
 * text that may come with an empty list is read from the raw JSON, not through this class.
 */
public class VideoOfflineResponse {
    @Expose
    @SerializedName("title")
    private String title;

    @Expose
    @SerializedName("thumbnail")
    private String thumbnail;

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
