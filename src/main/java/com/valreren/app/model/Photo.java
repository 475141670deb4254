package com.valreren.app.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The image variants of a photo JSON object; populate refills every field.
 */
public class Photo implements Serializable {

    public String real;
    public String list;
    @SerializedName("detail_medium")
    public String detailMedium;
    @SerializedName("detail_medium_rect")
    public String detailMediumRect;
    @SerializedName("detail_carousel")
    public String detailCarousel;
    @SerializedName("list_uncropped")
    public String listUncropped;

    /**
     * A null, empty or "null" json leaves every variant null.
     */
    public void populate(String json) {
        Photo photo = null;
        if (json != null && !json.isEmpty() && !json.equals("null")) {
            photo = new Gson().fromJson(json, Photo.class);
        }
        if (photo == null) {
            photo = new Photo();
        }
        real = photo.real;
        list = photo.list;
        detailMedium = photo.detailMedium;
        detailMediumRect = photo.detailMediumRect;
        detailCarousel = photo.detailCarousel;
        listUncropped = photo.listUncropped;
    }
}
