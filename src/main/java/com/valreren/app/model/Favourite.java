package com.valreren.app.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * An item the user marked as favourite (or added to my agenda) in one event. type is one of
 * speaker, exhibitor, agenda_item, attendee, sponsor.
 */
@DatabaseTable
public class Favourite {

    @DatabaseField(generatedId = true, columnName = "_id")
    public Integer id;

    @DatabaseField
    public String itemId;

    @DatabaseField
    public String type;

    @DatabaseField
    public String appEventId;
}
