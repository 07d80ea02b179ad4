package com.welvoto.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One video of a search or trending page, parsed by Gson from the server's array. The page tokens
 * are read from the first element of a page only; any image URL may be null or empty.
 */
public class VideoModel {
    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("title")
    private String title;

    /**
     * Any of these five may be null or empty, so a caller must check each size before using it.
     */
    @Expose
    @SerializedName("image_default")
    private String imageDefault;

    @Expose
    @SerializedName("image_medium")
    private String imageMedium;

    @Expose
    @SerializedName("image_high")
    private String imageHigh;

    @Expose
    @SerializedName("image_standard")
    private String imageStandard;

    @Expose
    @SerializedName("image_maxres")
    private String imageMaxres;

    /**
     * Only a page's first element is read for these tokens; the values on later elements are never
     * used for paging.
     */
    @Expose
    @SerializedName("next_page_token")
    private String nextPageToken;

    @Expose
    @SerializedName("prev_page_token")
    private String prevPageToken;


    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImageDefault() {
        return imageDefault;
    }

    public String getImageMedium() {
        return imageMedium;
    }

    public String getImageHigh() {
        return imageHigh;
    }

    public String getImageStandard() {
        return imageStandard;
    }

    public String getImageMaxres() {
        return imageMaxres;
    }

    public String getNextPageToken() {
        return nextPageToken;
    }

    public String getPrevPageToken() {
        return prevPageToken;
    }
}
