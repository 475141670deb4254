package com.valreren.app.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Links an attendee to one of its tags; both columns are foreign keys so queries can join them.
 */
@DatabaseTable
public class TagAttendee {

    @DatabaseField(generatedId = true, columnName = "_id")
    public Integer id;

    @DatabaseField(foreign = true, columnName = "tag_id")
    public Tag tag;

    @DatabaseField(foreign = true, columnName = "attendee_id")
    public Attendee attendee;
}
