/*
 * ORMLite row for a map or location of an event. parseFromLinkedTreeMap stores the coordinates as
 * text, the image and tags as JSON, and the category as its id. hasLocation, getImageObject and
 * getUrlsDownloables read these back for display and for download. The event is optional when
 * parsing.
 */
package com.valreren.app.model;

import com.valreren.app.model.base.BaseDocument;
import com.valreren.app.model.base.Categorizable;
import com.valreren.app.model.base.IdInterface;
import com.valreren.app.parser.BaseParser;
import com.valreren.app.utils.Tools;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;

@DatabaseTable
public class Map extends BaseDocument implements IdInterface, SearchableInterface, Categorizable {

    @DatabaseField(columnName = "_id")
    public String id;

    @DatabaseField
    public String appEventId;

    @DatabaseField
    public String tags;

    @DatabaseField
    public String categoryId;

    @DatabaseField
    public String name;

    @DatabaseField
    public String image;

    @DatabaseField
    public String description;

    /**
     * Text form of the coordinates written by String.valueOf, so a missing value is stored as the
     * text "null".
     */
    @DatabaseField
    public String longitude;

    @DatabaseField
    public String latitude;

    @DatabaseField
    public String address;

    @DatabaseField
    public Integer position;

    @DatabaseField
    public String _search;

    public static final String KEY_NAME = "name";

    protected Photo imageObject = new Photo();

    public boolean hasLocation() {
        // Rejects both a real null and the "null" text that parsing writes for a missing
        // coordinate, in any letter case.
        return latitude != null && longitude != null && !latitude.toLowerCase().equals("null") && !longitude.toLowerCase().equals("null");
    }

    public Photo getImageObject() {
        imageObject.populate(this.image);
        return imageObject;
    }

    @Override
    protected String getTags() {
        return tags;
    }


    @Override
    public String getId() {
        return id;
    }

    public ArrayList<String> getUrlsDownloables() {
        ArrayList<String> urls = new ArrayList<>();
        // The image's listUncropped value, which may be null.
        urls.add(getImageObject().listUncropped);
        return urls;
    }

    @Override
    public void setSearchField() {
        this._search = Tools.createSearchField(this.name, this.description);
    }

    /**
     * Takes any java.util.Map, not only a LinkedTreeMap; a null event leaves appEventId null.
     */
    public void parseFromLinkedTreeMap(java.util.Map lmap, AppEvent appEvent) {
        this.id = (String) BaseParser.getValue(lmap, "id");
        this.name = (String) BaseParser.getValue(lmap, KEY_NAME);
        this.description = (String) BaseParser.getValue(lmap, "description");
        this.image = BaseParser.getValueJson(lmap, "image");
        // String.valueOf turns a Gson Double such as 40.5 into "40.5" and a missing value into
        // "null".
        this.longitude = String.valueOf(BaseParser.getValue(lmap, "longitude"));
        this.latitude = String.valueOf(BaseParser.getValue(lmap, "latitude"));
        this.address = (String) BaseParser.getValue(lmap, "address");
        this.position = BaseParser.getIntValue(lmap, "position");
        this.tags = BaseParser.getValueJson(lmap, "tags");
        if (appEvent != null)
            this.appEventId = appEvent.id;
        Object category = BaseParser.getValue(lmap, "category");
        if (category != null)
            this.categoryId = (String) BaseParser.getValue(category, "id");

    }

    @Override
    public String getCategory() {
        return categoryId;
    }

    @Override
    public String getColor() {
        return null;
    }
}
