package com.welvoto.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The answer of get_music_sites.php. It is also written back with Gson as the cached copy of the
 * list, so it serialises to the same JSON it was parsed from.
 */
public class FeaturedSiteResponse {
    /**
     * Gson leaves this null when the JSON has no "data" key.
     */
    @Expose
    @SerializedName("data")
    private List<FeaturedSite> data;


    public List<FeaturedSite> getData() {
        return data;
    }
}
