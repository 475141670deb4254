/*
 * Holds one comment parsed from a server map, with its author turned into an Attendee and its
 * image kept as JSON text until requested. The YouTube helpers scan the body through UrlTools on
 * every call, and nothing is cached.
 */
package com.valreren.app.model;

import com.valreren.app.parser.BaseParser;
import com.valreren.app.utils.UrlTools;
import com.google.gson.internal.LinkedTreeMap;

import java.util.Date;

public class Comment {

    public String id;
    public String body;
    public Date createdAt;
    public Attendee author;
    protected String image;
    protected Photo imageObject = new Photo();

    public void parseFromLinkedTreeMap(LinkedTreeMap<String, Object> map, String eventId) {
        this.id = (String) BaseParser.getValue(map, "id");
        this.body = (String) BaseParser.getValue(map, "body");
        this.createdAt = BaseParser.getDateValue(map, "created_at");
        this.image = BaseParser.getValueJson(map, "image");
        this.author = new Attendee();
        // The author value is cast to a map, so the server must send author as an object.
        author.parseFromLinkedTreeMap((LinkedTreeMap<String, Object>) BaseParser.getValue(map, "author"));
    }

    public Photo getImageObject() {
        // Refills the same Photo from the stored JSON on each call, so it always matches image.
        imageObject.populate(this.image);
        return imageObject;
    }

    public boolean hasImage() {
        // A list entry that is null or empty means no image; each getImageObject call parses the
        // JSON again.
        return getImageObject().list != null && !getImageObject().list.equals("");
    }


    public boolean hasYoutubeLink() {
        return UrlTools.firstYoutubeLink(body) != null;
    }

    public String getYoutubeLink() {
        return UrlTools.firstYoutubeLink(body);
    }

    public String getYoutubeLinkId() {
        return UrlTools.extractVideoIdFromUrl(getYoutubeLink());
    }

    /**
     * True only when the whole body is a YouTube url according to UrlTools; a null body gives
     * false.
     */
    public boolean hasOnlyLink() {
        return body != null && UrlTools.isYouTubeUrl(body);
    }
}
