package com.valreren.app.model;

import com.valreren.app.utils.Tools;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Links an attendee to an event and carries the search text of the event's attendee list. The
 * attendeeId column is a foreign key, so queries can join the attendee.
 */
@DatabaseTable
public class AttendeeEvent implements SearchableInterface {

    @DatabaseField(generatedId = true, columnName = "_id")
    public Integer id;

    @DatabaseField
    public String appEventId;

    @DatabaseField(foreign = true, columnName = "attendeeId")
    public Attendee attendee;

    @DatabaseField
    public String _search;

    /**
     * The attendee's name and company; the attendee must be set.
     */
    @Override
    public void setSearchField() {
        this._search = Tools.createSearchField(attendee.name, attendee.company);
    }
}
