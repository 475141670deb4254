package com.valreren.app.repository;

import com.valreren.app.adapter.TagMenuAdapter;
import com.valreren.app.helper.DatabaseHelper;
import com.valreren.app.model.AppEvent;
import com.valreren.app.model.AttendeeEvent;
import com.valreren.app.model.Tag;
import com.valreren.app.model.TagAttendee;
import com.valreren.app.utils.Tools;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Links between attendees and their tags.
 */
public class TagAttendeeRepository extends BaseRepository {

    private static final String KEY_TAG_ID = "tag_id";
    private static final String KEY_ATTENDEE_ID = "attendee_id";

    public TagAttendeeRepository(DatabaseHelper databaseHelper) {
        super(databaseHelper, TagAttendee.class);
    }

    /**
     * Deletes the tag links of the attendees of the event.
     */
    public void deleteInAttendeeIds(String appEventId) {
        try {
            QueryBuilder attendeesOfEvent = db.getDao(AttendeeEvent.class).queryBuilder();
            attendeesOfEvent.selectColumns("attendeeId").where().eq(APP_EVENT_ID_FIELD, appEventId);
            DeleteBuilder del = this.dao.deleteBuilder();
            del.setWhere(del.where().in(KEY_ATTENDEE_ID, attendeesOfEvent));
            del.delete();
        } catch (SQLException e) {
            Tools.logErrorMessage(e.getMessage());
        }
    }

    /**
     * Deletes the links whose tag is no longer in the tag table.
     */
    public void deleteTagsNotExists() {
        try {
            QueryBuilder tags = db.getDao(Tag.class).queryBuilder();
            tags.selectColumns(KEY_ID);
            DeleteBuilder del = this.dao.deleteBuilder();
            del.setWhere(del.where().notIn(KEY_TAG_ID, tags));
            del.delete();
        } catch (SQLException e) {
            Tools.logErrorMessage(e.getMessage());
        }
    }

    /**
     * The tags of the attendee in the event; empty when it has none or no event is open (a sender
     * opened from the messages), null on error.
     */
    public ArrayList<TagMenuAdapter.TagMenuAdapterInterface> getTags(AppEvent appEvent, String attendeeId) {
        if (appEvent == null) {
            return new ArrayList<TagMenuAdapter.TagMenuAdapterInterface>();
        }
        try {
            QueryBuilder links = this.dao.queryBuilder();
            links.selectColumns(KEY_TAG_ID).where().eq(KEY_ATTENDEE_ID, attendeeId);
            QueryBuilder tags = db.getDao(Tag.class).queryBuilder();
            tags.where().eq(APP_EVENT_ID_FIELD, appEvent.id).and().in(KEY_ID, links);
            return new ArrayList<TagMenuAdapter.TagMenuAdapterInterface>(tags.query());
        } catch (SQLException e) {
            Tools.logErrorMessage(e.getMessage());
        }
        return null;
    }
}
