/*
 * Stores a speaker of an event and rebuilds it either from a raw database cursor or from the
 * event's parsed JSON map; photo, tags and social nets are kept as JSON text. The getters turn
 * that text back into objects on each call: a Photo, a fresh SocialNet list and, through
 * BaseDocument, the list of tag ids. The interface methods expose the id, the category and the
 * "speaker" type that ratings are sent with. setSearchField builds the search text from name and
 * title, so it belongs after one of the parse methods.
 */
package com.valreren.app.model;

import android.database.Cursor;

import com.valreren.app.model.base.BaseDocument;
import com.valreren.app.model.base.Categorizable;
import com.valreren.app.model.base.IdInterface;
import com.valreren.app.model.base.Ratingable;
import com.valreren.app.parser.BaseParser;
import com.valreren.app.utils.Tools;
import com.google.gson.internal.LinkedTreeMap;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * photo, tags and socialNets are kept as raw JSON strings. Column names equal the field names,
 * since list rows are read back from a raw cursor.
 */
@DatabaseTable
public class Speaker extends BaseDocument implements IdInterface, SearchableInterface, Categorizable, Ratingable, Serializable {

    @DatabaseField(columnName = "_id")
    public String id;

    @DatabaseField
    public String appEventId;

    @DatabaseField
    public String categoryId;

    @DatabaseField
    public String name;

    @DatabaseField
    public String title;

    @DatabaseField
    public String bio;

    @DatabaseField
    public String photo;

    @DatabaseField
    public String url;

    @DatabaseField
    public String email;

    @DatabaseField
    public String tags;

    @DatabaseField
    public String socialNets;

    @DatabaseField
    public Integer position;

    @DatabaseField
    public Boolean hasRatings;

    @DatabaseField
    public String _search;

    /**
     * Builds a new Photo from the stored JSON on every call, so a changed photo column shows on
     * the next call.
     */
    public Photo getPhotoObject() {
        Photo photoObject = new Photo();
        photoObject.populate(this.photo);
        return photoObject;
    }

    public ArrayList<SocialNet> getSocialNetsObject() {
        return SocialNet.populateSocialNets(this.socialNets);
    }

    /**
     * Only the uncropped list image is offered for download; the list holds that one entry even
     * when its value is null.
     */
    public ArrayList<String> getUrlsDownloables() {
        ArrayList<String> urls = new ArrayList<>();
        urls.add(getPhotoObject().listUncropped);
        return urls;
    }

    /**
     * Every column is read by name, so the cursor must include all of them, hasRatings among them,
     * since its index is looked up directly.
     */
    public void parseFromCursor(Cursor cursor) {
        this.id = BaseParser.getString(cursor, "_id");
        this.appEventId = BaseParser.getString(cursor, "appEventId");
        this.categoryId = BaseParser.getString(cursor, "categoryId");
        this.name = BaseParser.getString(cursor, "name");
        this.title = BaseParser.getString(cursor, "title");
        this.bio = BaseParser.getString(cursor, "bio");
        this.photo = BaseParser.getString(cursor, "photo");
        this.url = BaseParser.getString(cursor, "url");
        this.email = BaseParser.getString(cursor, "email");
        this.tags = BaseParser.getString(cursor, "tags");
        this.socialNets = BaseParser.getString(cursor, "socialNets");
        this.position = BaseParser.getIntValue(cursor, "position");
        // Booleans are stored as 0/1.
        this.hasRatings = cursor.getInt(cursor.getColumnIndex("hasRatings")) == 1;
    }

    /**
     * appEvent may be null for a speaker nested in another object.
     */
    public void parseFromLinkedTreeMap(LinkedTreeMap<String, Object> lmap, AppEvent appEvent) {
        this.id = (String) BaseParser.getValue(lmap, "id");
        this.name = (String) BaseParser.getValue(lmap, "name");
        this.title = (String) BaseParser.getValue(lmap, "title");
        this.bio = (String) BaseParser.getValue(lmap, "bio");
        // photo, tags and social_nets go through getValueJson rather than a String cast, because
        // these columns hold raw JSON rather than plain text.
        this.photo = BaseParser.getValueJson(lmap, "photo");
        this.url = (String) BaseParser.getValue(lmap, "url");
        this.email = (String) BaseParser.getValue(lmap, "email");
        this.tags = BaseParser.getValueJson(lmap, "tags");
        // The JSON key is social_nets while the column is socialNets.
        this.socialNets = BaseParser.getValueJson(lmap, "social_nets");
        this.position = BaseParser.getIntValue(lmap, "position");
        this.hasRatings = BaseParser.getBoolean(lmap, "has_ratings");
        if (appEvent != null)
            this.appEventId = appEvent.id;
        // category is a nested object and only its id is kept; when category is absent, categoryId
        // keeps whatever value it had before.
        Object category = BaseParser.getValue(lmap, "category");
        if (category != null)
            this.categoryId = (String) BaseParser.getValue(category, "id");
    }

    @Override
    protected String getTags() {
        return tags;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public void setSearchField() {
        this._search = Tools.createSearchField(this.name, this.title);
    }

    @Override
    public String getCategory() {
        return categoryId;
    }

    /**
     * Speakers have no colour of their own, so null is returned.
     */
    @Override
    public String getColor() {
        return null;
    }

    @Override
    public String getRatingableId() {
        return getId();
    }

    /**
     * This literal is the object type sent with a rating of a speaker.
     */
    @Override
    public String getRatingableObjectType() {
        return "speaker";
    }
}
