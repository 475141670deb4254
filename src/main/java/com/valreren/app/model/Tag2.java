/*
 * Stores a tag of the event, keyed by its own id and parsed from the event's JSON map, and gives
 * its id and name to the tag menu adapter.
 */
package com.valreren.app.model;

import com.valreren.app.adapter.TagMenuAdapter;
import com.valreren.app.parser.BaseParser;
import com.google.gson.internal.LinkedTreeMap;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * A tag of the event's content; the entities' tags columns hold these ids. The columns are read
 * by raw SQL in Tag2EntityBaseRepository.
 */
@DatabaseTable(tableName = "tag2")
public class Tag2 implements TagMenuAdapter.TagMenuAdapterInterface {

    /**
     * id = true makes the string id the primary key, so two tags with the same id cannot be
     * separate rows.
     */
    @DatabaseField(id = true, columnName = "_id")
    public String id;

    @DatabaseField
    public String appEventId;

    @DatabaseField
    public String name;

    @DatabaseField(dataType = DataType.DATE_LONG)
    public Date updatedAt;

    public void parseFromLinkedTreeMap(LinkedTreeMap<String, Object> lmap, AppEvent appEvent) {
        this.id = (String) BaseParser.getValue(lmap, "id");
        this.name = (String) BaseParser.getValue(lmap, "name");
        // updated_at becomes a Date that DATE_LONG stores as epoch milliseconds.
        this.updatedAt = BaseParser.getDateValue(lmap, "updated_at");
        // appEvent must be non-null, because its id is read directly.
        this.appEventId = appEvent.id;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }
}
