/*
 * ORMLite row for one communication entry of an event. parseFromLinkedTreeMap flattens the nested
 * section, category and file objects down to their ids and stamps the owning event id. hasFile
 * then reports whether a file id was found.
 */
package com.valreren.app.model;

import com.valreren.app.parser.BaseParser;
import com.google.gson.internal.LinkedTreeMap;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Date;

@DatabaseTable
public class Communication implements Serializable {

    @DatabaseField(columnName = "_id")
    public String id;

    @DatabaseField
    public String category;

    @DatabaseField
    public String title;

    @DatabaseField
    public String subtitle;

    @DatabaseField
    public String section;

    @DatabaseField
    public String appEventId;

    @DatabaseField
    public String file;

    /**
     * Stored as epoch milliseconds through DATE_LONG.
     */
    @DatabaseField(dataType = DataType.DATE_LONG)
    public Date updatedAt;

    @DatabaseField
    public String description;

    /**
     * Server keys; the section and category keys name nested objects, and only their id is kept.
     */
    public final static String FIELD_TITLE = "title";
    public final static String FIELD_SUBTITLE = "subtitle";
    public final static String FIELD_SECTION_ID = "section";
    public final static String FIELD_CATEGORY = "category";

    public void parseFromLinkedTreeMap(LinkedTreeMap<String, Object> lmap, AppEvent appEvent) {
        this.id = (String) BaseParser.getValue(lmap, "id");
        this.title = (String) BaseParser.getValue(lmap, FIELD_TITLE);
        this.subtitle = (String) BaseParser.getValue(lmap, FIELD_SUBTITLE);
        this.description = (String) BaseParser.getValue(lmap, "description");
        // Keeps the id from inside the nested object, e.g. {"section":{"id":"s1"}} stores "s1".
        this.section = (String) BaseParser.getValue(BaseParser.getValue(lmap, FIELD_SECTION_ID), "id");
        this.category = (String) BaseParser.getValue(BaseParser.getValue(lmap, FIELD_CATEGORY), "id");
        Object file = BaseParser.getValue(lmap, "file");
        // A missing file leaves this.file null, which makes hasFile return false.
        if (file != null) {
            this.file = (String) BaseParser.getValue(file, "id");
        }
        this.updatedAt = BaseParser.getDateValue(lmap, "updated_at");
        // appEvent must be non-null here.
        this.appEventId = appEvent.id;

    }

    public boolean hasFile() {
        return file != null;
    }
}
