package com.valreren.app.model;

import com.valreren.app.parser.BaseParser;
import com.google.gson.internal.LinkedTreeMap;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A folder of a communication section; the root folder of a section has no parent.
 */
@DatabaseTable
public class Category implements Serializable {

    @DatabaseField(columnName = "_id")
    public String id;

    @DatabaseField
    public String appEventId;

    @DatabaseField
    public String sectionId;

    @DatabaseField
    public String parent;

    @DatabaseField
    public String title;

    /**
     * section and parent arrive as objects and only their ids are kept, like in Communication.
     */
    public void parseFromLinkedTreeMap(LinkedTreeMap<String, Object> lmap, AppEvent appEvent) {
        this.id = (String) BaseParser.getValue(lmap, "id");
        this.title = (String) BaseParser.getValue(lmap, "title");
        this.sectionId = (String) BaseParser.getValue(BaseParser.getValue(lmap, "section"), "id");
        Object parent = BaseParser.getValue(lmap, "parent");
        if (parent != null)
            this.parent = (String) BaseParser.getValue(parent, "id");
        this.appEventId = appEvent.id;
    }
}
