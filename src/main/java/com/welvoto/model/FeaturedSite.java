/*
 * Gson fills each field from the key named in its SerializedName. Expose keeps each field when
 * Gson reads only exposed fields. A missing key leaves its getter returning null.
 */
package com.welvoto.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One site of the Explore tab's featured grid.
 */
public class FeaturedSite {
    @Expose
    @SerializedName("title")
    private String title;

    @Expose
    @SerializedName("url")
    private String url;

    @Expose
    @SerializedName("image_url")
    private String imageUrl;


    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
