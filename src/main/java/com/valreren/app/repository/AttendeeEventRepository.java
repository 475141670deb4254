/*
 * Queries over AttendeeEvent rows, which link attendees to an event through the appEventId and
 * attendeeId columns. It finds one link, prunes links for attendees outside a kept list, returns a
 * sorted, filtered Cursor for the attendee list, and collects an event's distinct tags by joining
 * tag, tag-attendee, attendee and attendee-event queries taken from the shared database manager.
 */
package com.valreren.app.repository;

import android.database.Cursor;

import com.valreren.app.application.ValrerenContext;
import com.valreren.app.filter.Filter;
import com.valreren.app.fragment.AttendeeListFragment;
import com.valreren.app.helper.DatabaseHelper;
import com.valreren.app.model.AppEvent;
import com.valreren.app.model.AttendeeEvent;
import com.valreren.app.utils.Tools;
import com.j256.ormlite.android.AndroidDatabaseResults;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.DatabaseResults;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AttendeeEventRepository extends BaseRepository {

    public AttendeeEventRepository(DatabaseHelper databaseHelper) {
        super(databaseHelper, AttendeeEvent.class);
    }

    /**
     * Returns the first link matching both the event id and attendee id, or null when none exists
     * or the query fails.
     */
    public AttendeeEvent findByAttendeeAndAppEvent(AppEvent appEvent, String attendeeId){
        AttendeeEvent ae = null;

        try{
            QueryBuilder<AttendeeEvent, String> qb = dao.queryBuilder();
            Where<AttendeeEvent, ?> where = qb.where();
            where.eq("appEventId", appEvent.id).and().eq("attendeeId", attendeeId);
            qb.limit(Long.valueOf("1"));

            List<AttendeeEvent> eventList = dao.query(qb.prepare());

            if (eventList.size() > 0){
                ae = eventList.get(0);
            }
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
            Tools.logErrorMessage(e.getMessage());
        }

        return ae;
    }


    /**
     * Deletes this event's links whose attendee id is not in ids: with ids [a, b], links for a and
     * b stay and every other attendee of the event loses its link. Returns the deleted count, or
     * null on failure.
     */
    public Integer deleteByAppEventAndAttendee(AppEvent appEvent, ArrayList<String> ids){
        Integer result = null;

        try {
            DeleteBuilder<AttendeeEvent, String> db = dao.deleteBuilder();
            Where<AttendeeEvent, ?> where = db.where();
            where.eq("appEventId", appEvent.id).and().notIn("attendeeId", ids);

            result = dao.delete(db.prepare());

            Tools.logMessage(String.format("borrados %s attendeeEvents", result));

        } catch (java.sql.SQLException e) {
            e.printStackTrace();
            Tools.logErrorMessage(e.getMessage());
        }

        return result;

    }

    /**
     * Each filter adds its own conditions to the shared builder and where clause on top of the
     * event condition. order must not be null, since unboxing it throws outside the SQLException
     * catch; the company constant sorts by company then case-insensitive _search, any other value
     * by _search alone.
     */
    public Cursor getAllByFilterCursor(String appEventId, HashMap<String, Filter> filters, Integer order){

        try {
        QueryBuilder builder = dao.queryBuilder();
        Where where = builder.where();
        where.eq("appEventId", appEventId);

        if(filters!=null){
            for (Map.Entry<String, Filter> entry : filters.entrySet()){
                Filter filter = entry.getValue();
                filter.applyFilter(builder, where);
            }
        }

        builder.setWhere(where);
        // 1 = order by company first
        if (order.intValue() == AttendeeListFragment.ATTENDEE_LIST_FILTER_TYPE_COMPANY){
            builder.orderByRaw("company, _search COLLATE NOCASE");
        } else {
            builder.orderByRaw("_search COLLATE NOCASE");
        }

        Tools.logErrorMessage(builder.prepareStatementString());
        PreparedQuery preparedQuery = builder.prepare();

        DatabaseResults iter = dao.iterator(preparedQuery).getRawResults();
        return ((AndroidDatabaseResults) iter).getRawCursor();

        } catch (SQLException e) {
            Tools.logErrorMessage(e.getMessage());
            return null;
        }
    }

    /**
     * Chains left joins from tags through tag-attendee and attendee rows to attendee-event rows,
     * with both the attendee-event and tag sides limited to this event's appEventId, and selects
     * distinct name, _id and appEventId; null on failure.
     */
    public List<?> getAllTagsForFilter(AppEvent appEvent){

        try{
            QueryBuilder tatBuilder = ValrerenContext.getInstance().getDatabaseManager().getTagAttendeeRepository().getDao().queryBuilder();
            QueryBuilder tagBuilder = ValrerenContext.getInstance().getDatabaseManager().getTagRepository().getDao().queryBuilder();
            QueryBuilder attendeeBuilder = ValrerenContext.getInstance().getDatabaseManager().getAttendeeRepository().getDao().queryBuilder();
            QueryBuilder attendeeEventBuilder = dao.queryBuilder();

            Where aeWhere = attendeeEventBuilder.where();
            aeWhere.eq("appEventId", appEvent.id);

            attendeeBuilder.leftJoin(attendeeEventBuilder);
            tatBuilder.leftJoin(attendeeBuilder);
            tagBuilder.leftJoin(tatBuilder);

            tagBuilder.distinct().selectColumns("name", "_id", "appEventId");
            Where tagWhere = tagBuilder.where();
            tagWhere.eq("appEventId", appEvent.id);

            return dao.query(tagBuilder.prepare());


        } catch ( java.sql.SQLException sqlEx){
            sqlEx.printStackTrace();
        }
        return null;
    }

}
