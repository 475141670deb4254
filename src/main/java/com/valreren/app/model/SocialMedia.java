/*
 * Maps one social-media entry from an event's parsed JSON map onto a stored row, and derives its
 * search text from the name. parseFromLinkedTreeMap fills the columns and ties the row to the
 * event. setSearchField reads name, so it only has a value to work with after parsing.
 */
package com.valreren.app.model;

import com.valreren.app.parser.BaseParser;
import com.valreren.app.utils.Tools;
import com.google.gson.internal.LinkedTreeMap;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A social media link of the event; type tells the network, e.g. "twitter-hashtag".
 */
@DatabaseTable
public class SocialMedia implements SearchableInterface {

    @DatabaseField(columnName = "_id")
    public String id;

    @DatabaseField
    public String appEventId;

    @DatabaseField
    public String name;

    @DatabaseField
    public String url;

    @DatabaseField
    public String type;

    @DatabaseField
    public Integer position;

    @DatabaseField
    public String _search;

    public void parseFromLinkedTreeMap(LinkedTreeMap<String, Object> lmap, AppEvent appEvent) {
        this.id = (String) BaseParser.getValue(lmap, "id");
        this.name = (String) BaseParser.getValue(lmap, "name");
        this.url = (String) BaseParser.getValue(lmap, "url");
        this.type = (String) BaseParser.getValue(lmap, "type");
        this.position = BaseParser.getIntValue(lmap, "position");
        // appEvent must be non-null here, because its id is read directly.
        this.appEventId = appEvent.id;
    }

    @Override
    public void setSearchField() {
        this._search = Tools.createSearchField(this.name);
    }
}
