/*
 * Stores one event as an ORMLite row keyed by _id, filled from a parsed Event by parse or built by
 * App.eventFromApiApp. The photo and tags are kept as JSON strings: tags goes back to BaseDocument
 * through getTags, and getPhotoObject wraps photo in a Photo that is not persisted. Dates arrive
 * as epoch seconds and are stored as milliseconds. A few getters give null-tolerant views of a
 * flag and of the hashtag.
 */
package com.valreren.app.model;

import com.valreren.app.model.base.BaseDocument;
import com.valreren.app.parser.gson.data.Event;
import com.valreren.app.utils.Tools;
import com.google.gson.Gson;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Date;

@DatabaseTable
public class AppEvent extends BaseDocument implements SearchableInterface, Serializable {

    /**
     * Match the field names dateFrom and downloaded, which ORMLite also uses as their default
     * column names.
     */
    public static final String KEY_DATE_FROM = "dateFrom";
    public static final String KEY_DOWNLOADED = "downloaded";

    public static final int STATUS_IN_PROGRESS = 1;
    public static final int STATUS_COMING = 2;
    public static final int STATUS_FINISHED = 3;

    @DatabaseField(id = true, columnName = "_id")
    public String id;

    @DatabaseField
    public String event_id;

    @DatabaseField
    public String appLogo;

    @DatabaseField
    public String name;

    @DatabaseField
    public String description;

    @DatabaseField
    public Boolean showSponsorsOrderedAtHome;

    @DatabaseField
    public String photo;

    /*
    * This is the photo object which is an encapsulation of the photo string attribute of the model.
    * THIS OBJECT SHOULD NEVER BE STORED IN DB
    * */
    protected Photo photoObject = new Photo();

    @DatabaseField
    public String webLogo;

    @DatabaseField
    public String webHomePageText;

    @DatabaseField
    public Integer version;

    @DatabaseField
    public Boolean allowComments;

    @DatabaseField
    public String tags;

    @DatabaseField(dataType = DataType.DATE_LONG)
    public Date dateFrom;

    @DatabaseField(dataType = DataType.DATE_LONG)
    public Date dateTo;

    @DatabaseField
    public String timezone;

    @DatabaseField
    public String app_id;

    @DatabaseField
    public String hashtag;

    @DatabaseField
    public String previewCode;

    @DatabaseField
    public Boolean synLogged = false;

    @DatabaseField
    public Boolean downloaded = false;

    /**
     * Not a database field, so it holds a parsed value only in memory and reads as false on an
     * event loaded from the database.
     */
    public Boolean needs_introduce_download_code = false;


    @DatabaseField
    public String _search;


    @Override
    public void setSearchField() {
        _search = Tools.createSearchField(name, description);
    }

    @Override
    protected String getTags() { return tags; }

    /**
     * Repopulates the one Photo instance from the current photo string on every call and returns
     * that same instance each time.
     */
    public Photo getPhotoObject() {
        photoObject.populate(photo);
        return photoObject;
    }

    /**
     * Overwrites the fields that come from the server; event_id, app_id, previewCode, synLogged
     * and downloaded keep their current values.
     */
    public void parse(Event event) {

        Gson gson = new Gson();

        id                    = event.id;
        name                  = event.name;
        description           = event.description;
        appLogo               = event.app_logo;
        showSponsorsOrderedAtHome = event.show_sponsors_ordered_at_home;
        webLogo               = event.web_logo;
        // The photo and tags are serialized to JSON text so they fit in string columns.
        photo                 = gson.toJson(event.photo);
        webHomePageText       = event.web_home_page_text;
        version               = event.version;
        allowComments         = event.allow_comments;
        tags                  = gson.toJson(event.tags);
        // A null date_from or date_to throws a NullPointerException on longValue before the
        // remaining fields are set.
        dateFrom              = new Date(event.date_from.longValue() * 1000L);
        dateTo                = new Date(event.date_to.longValue() * 1000L);
        timezone              = event.timezone;
        hashtag               = event.hashtag;
        needs_introduce_download_code = event.needs_introduce_download_code;
    }

    public Boolean isShowSponsorsOrderedAtHome() {
        // Treats a missing value as false.
        return (showSponsorsOrderedAtHome != null) && showSponsorsOrderedAtHome;
    }

    public String getHashTagFormatted() {
        if (hashtag != null) {
            // Adds a leading # only when it is missing: conf becomes #conf and #conf stays as it
            // is; checking for an empty string first keeps charAt(0) from throwing.
            if (hashtag.isEmpty() || hashtag.charAt(0) == '#') {
                return hashtag;
            } else {
                return ("#" + hashtag);
            }
        }
        return null;
    }

}
