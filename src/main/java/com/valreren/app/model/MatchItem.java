package com.valreren.app.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * An item of the app's matchmaking list; attendees offer and search these by id.
 */
@DatabaseTable
public class MatchItem {

    @DatabaseField(id = true, columnName = "_id")
    public String id;

    @DatabaseField
    public String name;
}
