package com.valreren.app.repository;

import com.valreren.app.helper.DatabaseHelper;
import com.valreren.app.model.Attendee;

/**
 * Attendees of every event; their link to an event is an AttendeeEvent row.
 */
public class AttendeeRepository extends BaseRepository {

    public AttendeeRepository(DatabaseHelper databaseHelper) {
        super(databaseHelper, Attendee.class);
    }
}
