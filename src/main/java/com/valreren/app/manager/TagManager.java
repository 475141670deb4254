/*
 * Remembers one active tag id and one active day value per type string, in two in-memory maps.
 * Setting a value replaces the earlier one, and reading an unset type gives null. The clean
 * methods swap in empty maps, as SectionManager does before opening a section.
 */
package com.valreren.app.manager;

import android.content.Context;

import java.util.HashMap;

public class TagManager extends BaseManager {

    HashMap<String,String> tags;
    HashMap<String,Long> days;

    public TagManager(Context context) {
        super(context);
        tags = new HashMap<>();
        days = new HashMap<>();
    }


    //TAGS

    public void setActiveTag(String type, String tagId) {
        tags.put(type,tagId);
    }

    public String getActiveTag(String type) {
        return tags.get(type);
    }

    public void cleanTags() {
        tags = new HashMap<>();
    }

    //DAYS

    public void setActiveDay(String type, Long day) {
        days.put(type,day);
    }

    public Long getActiveDay(String type) {
        return days.get(type);
    }

    public void cleanDays() {
        this.days = new HashMap<>();
    }

}
