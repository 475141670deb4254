/*
 * Queries over stored App rows that feed app listings: current, upcoming, finished, downloaded and
 * searched apps. Most of them return a raw Android Cursor taken from the ORMLite iterator's
 * results instead of model objects, so callers read columns by name and are left to close it. Each
 * Cursor listing skips rows flagged missing, a flag markAsMissingAll sets on every row; the other
 * methods look up an app by name, delete apps not downloaded, or list those flagged
 * downloaded_by_code.
 */
package com.valreren.app.repository;

import android.database.Cursor;

import com.valreren.app.helper.DatabaseHelper;
import com.valreren.app.model.App;
import com.j256.ormlite.android.AndroidDatabaseResults;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.DatabaseResults;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AppRepository extends BaseRepository {

    public AppRepository(DatabaseHelper databaseHelper) {
        super(databaseHelper, App.class);
    }

    /**
     * Lists apps not yet downloaded, not missing and shown in the container whose dates span now,
     * both ends inclusive: an event from yesterday to tomorrow is listed, one starting tomorrow is
     * not. Sorted by start date, then title.
     */
    public Cursor findCurrentApps() {
        try {
            QueryBuilder builder = dao.queryBuilder();
            Where where = builder.where();
            where.eq("downloaded", false).and().eq("missing", false).and().eq("show_in_container", true);
            where.and().le("event_date_from", new Date()).and().ge("event_date_to", new Date());
            builder.setWhere(where);
            builder.orderBy("event_date_from", true)
                    .orderBy("title", true);
            PreparedQuery preparedQuery = builder.prepare();

            // The raw results are cast to the Android implementation to reach its Cursor; the
            // iterator is left open so the cursor stays readable by the caller.
            DatabaseResults iter = dao.iterator(preparedQuery).getRawResults();
            return ((AndroidDatabaseResults) iter).getRawCursor();

        } catch (java.sql.SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same filter as findCurrentApps but keeps apps whose start is now or later, e.g. an event
     * starting next week.
     */
    public Cursor findCommingApps() {
        try {
            QueryBuilder builder = dao.queryBuilder();
            Where where = builder.where();
            where.eq("downloaded", false).and().eq("missing", false).and().eq("show_in_container", true);
            where.and().ge("event_date_from", new Date());
            builder.setWhere(where);
            builder.orderBy("event_date_from", true)
                    .orderBy("title", true);
            PreparedQuery preparedQuery = builder.prepare();

            DatabaseResults iter = dao.iterator(preparedQuery).getRawResults();
            return ((AndroidDatabaseResults) iter).getRawCursor();

        } catch (java.sql.SQLException e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Keeps apps whose end is before now; the start date sorts descending, so the most recently
     * started finished event comes first.
     */
    public Cursor findFinishedApps() {
        try {
            QueryBuilder builder = dao.queryBuilder();
            Where where = builder.where();
            where.eq("downloaded", false).and().eq("missing", false).and().eq("show_in_container", true);
            where.and().lt("event_date_to", new Date());
            builder.setWhere(where);
            builder.orderBy("event_date_from", false)
                    .orderBy("title", true);

            PreparedQuery preparedQuery = builder.prepare();

            DatabaseResults iter = dao.iterator(preparedQuery).getRawResults();
            return ((AndroidDatabaseResults) iter).getRawCursor();

        } catch (java.sql.SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Downloaded, not missing apps with the most recently opened first; ties fall back to start
     * date, then title.
     */
    public Cursor findMyApps() {

        QueryBuilder builder = dao.queryBuilder();
        try {
            Where where = builder.where();
            where.eq("downloaded", true).and().eq("missing", false);
            builder.setWhere(where);
            builder.orderBy("last_opened", false)
                    .orderBy("event_date_from", true)
                    .orderBy("title", true);

            PreparedQuery preparedQuery = builder.prepare();

            DatabaseResults iter = dao.iterator(preparedQuery).getRawResults();
            return ((AndroidDatabaseResults) iter).getRawCursor();
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the first app with that exact name, or null when none matches or the query fails.
     */
    public App findOneByName(String name) {
        QueryBuilder builder = dao.queryBuilder();
        try {
            Where where = builder.where();
            where.eq("name", name);
            builder.setWhere(where);
            builder.limit(Long.valueOf("1"));
            List<App> resultList = dao.query(builder.prepare());
            if (resultList.size() > 0) {
                return resultList.get(0);
            } else {
                return null;
            }

        } catch (java.sql.SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Removes every app row still flagged downloaded = false; errors are only printed.
     */
    public void deleteNotDownloaded() {
        DeleteBuilder db = dao.deleteBuilder();
        try {
            Where where = db.where();
            where.eq("downloaded", false);
            db.setWhere(where);

            dao.delete(db.prepare());
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }

    }

    /**
     * A null or blank query returns null without touching the database; otherwise matches any
     * shown, not missing app whose _search column contains the text, e.g. "fest" gives %fest%, in
     * no set order and regardless of downloaded.
     */
    public Cursor searchApps(String query) {

        if (query == null || query.trim().equals("")) {
            return null;
        }

        QueryBuilder builder = dao.queryBuilder();
        try {
            Where where = builder.where();
            where.like("_search", "%" + query + "%");
            where.and().eq("show_in_container", true).and().eq("missing", false);
            builder.setWhere(where);
            PreparedQuery preparedQuery = builder.prepare();

            DatabaseResults iter = dao.iterator(preparedQuery).getRawResults();
            return ((AndroidDatabaseResults) iter).getRawCursor();
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Sets missing = true on every row, as no where clause is given, which hides them all from the
     * Cursor listings while the flag stays set.
     */
    public void markAsMissingAll() {
        UpdateBuilder updateBuilder = dao.updateBuilder();
        try {
            updateBuilder.updateColumnValue("missing", true);
            updateBuilder.update();

        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Apps flagged downloaded_by_code = true, or null if the query fails.
     */
    public ArrayList<App> findDownloadedByCode(){
        QueryBuilder builder = dao.queryBuilder();
        try {
            Where where = builder.where();
            where.eq("downloaded_by_code", true);
            builder.setWhere(where);
            return (ArrayList<App>) dao.query(builder.prepare());

        } catch (java.sql.SQLException e) {
            e.printStackTrace();
            return null;
        }
    }
}
