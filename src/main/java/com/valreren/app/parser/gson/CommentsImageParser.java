package com.valreren.app.parser.gson;

import com.valreren.app.model.Photo;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A page of the comments with an image; metadata.Links.next is the path of the next page.
 */
public class CommentsImageParser {

    public ArrayList<Image> content;
    public GalleryImagesParser.Metadata metadata;

    public static class Image {
        public String id;
        public String body;
        public Photo image;
        /**
         * Unix seconds.
         */
        @SerializedName("created_at")
        public Long createdAt;
    }
}
