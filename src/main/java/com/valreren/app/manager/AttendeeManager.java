package com.valreren.app.manager;

import android.content.Context;

import com.valreren.app.filter.Filter;
import com.valreren.app.model.AppEvent;
import com.valreren.app.model.Attendee;
import com.valreren.app.model.AttendeeEvent;
import com.valreren.app.repository.AttendeeEventRepository;
import com.valreren.app.repository.AttendeeRepository;
import com.valreren.app.utils.Tools;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Attendees are stored once and linked to each event by an AttendeeEvent row, which also holds
 * the search text of the event's attendee list.
 */
public class AttendeeManager extends BaseManager {

    public AttendeeManager(Context context) {
        super(context);
    }

    /**
     * Stores the attendee, replacing a stored copy, and links it to the event if not linked yet.
     */
    public void createAttendee(AppEvent appEvent, Attendee attendee) {
        AttendeeRepository attendeeRepository = valrerenContext.getDatabaseManager().getAttendeeRepository();
        if (attendeeRepository.findOneById(attendee.id) != null) {
            attendeeRepository.update(attendee);
        } else {
            attendeeRepository.create(attendee);
        }

        AttendeeEventRepository attendeeEventRepository = valrerenContext.getDatabaseManager().getAttendeeEventRepository();
        AttendeeEvent attendeeEvent = attendeeEventRepository.findByAttendeeAndAppEvent(appEvent, attendee.id);
        if (attendeeEvent == null) {
            attendeeEvent = new AttendeeEvent();
            attendeeEvent.appEventId = appEvent.id;
            attendeeEvent.attendee = attendee;
            attendeeEventRepository.create(attendeeEvent);
        } else {
            // Refreshes the search text from the attendee's current name and company.
            attendeeEvent.attendee = attendee;
            attendeeEventRepository.update(attendeeEvent);
        }
    }

    /**
     * Drops the event's links to attendees whose id is not in keepIds.
     */
    public void deleteAttendeeEvents(AppEvent appEvent, ArrayList<String> keepIds) {
        valrerenContext.getDatabaseManager().getAttendeeEventRepository().deleteByAppEventAndAttendee(appEvent, keepIds);
    }

    /**
     * The event's favourite attendees whose event link passes the filters (the search filter
     * works on the link's search text).
     */
    public ArrayList<Attendee> getFromFavourites(String appEventId, HashMap<String, Filter> filters) {
        ArrayList<Attendee> attendees = new ArrayList<Attendee>();
        AttendeeRepository attendeeRepository = valrerenContext.getDatabaseManager().getAttendeeRepository();
        try {
            QueryBuilder builder = valrerenContext.getDatabaseManager().getAttendeeEventRepository().getDao().queryBuilder();
            Where where = builder.where();
            where.eq("appEventId", appEventId).and().in("attendeeId", getFavouriteIds("attendee", appEventId));
            if (filters != null) {
                for (Filter filter : filters.values()) {
                    filter.applyFilter(builder, where);
                }
            }
            builder.setWhere(where);
            for (Object row : builder.query()) {
                Attendee attendee = (Attendee) attendeeRepository.findOneById(((AttendeeEvent) row).attendee.id);
                if (attendee != null) {
                    attendees.add(attendee);
                }
            }
        } catch (SQLException e) {
            Tools.logExceptionMessage(e);
        }
        return attendees;
    }
}
