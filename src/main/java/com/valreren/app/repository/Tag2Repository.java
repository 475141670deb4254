package com.valreren.app.repository;

import com.valreren.app.helper.DatabaseHelper;
import com.valreren.app.model.Tag2;

/**
 * Tags of the events' content, looked up by id from the link tables.
 */
public class Tag2Repository extends BaseRepository {

    public Tag2Repository(DatabaseHelper databaseHelper) {
        super(databaseHelper, Tag2.class);
    }
}
