package com.valreren.app.parser.gson;

import com.valreren.app.model.Photo;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A page of the images of a gallery section; metadata.Links.next is the path of the next page.
 */
public class GalleryImagesParser {

    public ArrayList<Image> content;
    public Metadata metadata;

    public static class Image {
        public String id;
        public String title;
        public Integer order;
        public Category category;
        public Photo image;
    }

    public static class Category {
        public String id;
        public String name;
    }

    public static class Metadata {
        @SerializedName("Links")
        public Links links;
    }

    public static class Links {
        public String next;
    }
}
