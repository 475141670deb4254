/*
 * Builds SocialMedia fixtures: getSocialMedias wraps the single default from getSocialMedia, which
 * passes its literals to the five-argument factory that copies them into fields.
 */
package com.valreren.app.mock;

import com.valreren.app.model.SocialMedia;

import java.util.ArrayList;

public class SocialMediaMock {

    public static ArrayList<?> getSocialMedias() {
        ArrayList<SocialMedia> data = new ArrayList<SocialMedia>();
        data.add(getSocialMedia());
        return data;
    }

    public static SocialMedia getSocialMedia() {
        // The type is "twitter-hashtag", and the url is a search query with the hash sign
        // percent-encoded as %23.
        return getSocialMedia("535d57e7790f630277000014", "Hashtag del evento", "https://twitter.com/search?q=%23sampleevent&src=typd", "twitter-hashtag", 1);
    }

    public static SocialMedia getSocialMedia(String id, String name, String url, String type, Integer position) {
        SocialMedia socialMedia = new SocialMedia();
        socialMedia.id = id;
        socialMedia.name = name;
        socialMedia.url = url;
        socialMedia.type = type;
        socialMedia.position = position;
        return socialMedia;
    }
}
