package com.valreren.app.parser.gson.data;

import com.google.gson.JsonElement;

/**
 * An event as /api/event/info gives it; dates in seconds, photo and tags kept as JSON.
 */
public class Event {
    public String id;
    public String name;
    public String description;
    public String app_logo;
    public String web_logo;
    public String web_home_page_text;
    public String timezone;
    public String hashtag;
    public Boolean show_sponsors_ordered_at_home;
    public Boolean allow_comments;
    public Boolean needs_introduce_download_code;
    public Integer version;
    public Long date_from;
    public Long date_to;
    public JsonElement photo;
    public JsonElement tags;
}
