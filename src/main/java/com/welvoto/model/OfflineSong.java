package com.welvoto.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One download choice offered by the server: the id is the URL of the audio file to fetch and the
 * label is what the choice dialog shows.
 */
public class OfflineSong {
    /**
     * Despite the key, this holds the URL of the audio file, which is what gets downloaded.
     */
    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("label")
    private String label;


    public String getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }
}
