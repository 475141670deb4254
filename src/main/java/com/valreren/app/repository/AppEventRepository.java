/*
 * Queries over stored AppEvent rows: listing them all, fetching any one or one per app_id,
 * checking whether any is marked downloaded, and deleting those of one app. Failures are caught
 * here and reported as null, or as false for the downloaded check.
 */
package com.valreren.app.repository;

import com.valreren.app.helper.DatabaseHelper;
import com.valreren.app.model.AppEvent;
import com.valreren.app.utils.Tools;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;

public class AppEventRepository extends BaseRepository {

    public AppEventRepository(DatabaseHelper databaseHelper) {
        super(databaseHelper, AppEvent.class);
    }

    /**
     * Returns every event of every app, or null if the query fails.
     */
    public List<?> getAll() {
        List<?> result;
        try {
            result = dao.queryForAll();
        } catch (java.sql.SQLException e) {
            result = null;
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Limit 1 with no ordering, so the row returned is whichever the database yields first; null
     * when the table is empty.
     */
    public Object findOne() {
        AppEvent result;
        try {
            QueryBuilder<AppEvent, String> qb = dao.queryBuilder();
            qb.limit(Long.valueOf("1"));

            List<AppEvent> appList = dao.query(qb.prepare());
            if (appList.size() != 0) {
                result = appList.get(0);
            } else {
                result = null;
            }
        } catch (java.sql.SQLException e) {
            result = null;
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Counts rows with downloaded = true; a count of 0 and a database error both give false.
     */
    public boolean hasEventsDownloaded(){
        try {
            QueryBuilder builder = dao.queryBuilder();
            Where where = builder.where();
            where.eq("downloaded", true);
            Long count = builder.countOf();
            if (count > 0){
                return true;
            } else{
                return false;
            }
        } catch (SQLException ex){
            ex.printStackTrace();
        }

        return false;
    }

    /**
     * Same single-row pattern, restricted to the app_id column; null when no row matches.
     */
    public AppEvent findOneByAppId(String appId) {
        AppEvent result;
        try {
            QueryBuilder<AppEvent, String> qb = dao.queryBuilder();
            qb.limit(Long.valueOf("1"));
            Where<AppEvent, ?> where = qb.where();
            where.eq("app_id", appId);

            List<AppEvent> appList = dao.query(qb.prepare());
            if (appList.size() != 0) {
                result = appList.get(0);
            } else {
                result = null;
            }
        } catch (java.sql.SQLException e) {
            result = null;
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns how many rows were removed, 0 when none match, or null when the delete fails and its
     * message is logged.
     */
    public Integer deleteAllForAppId(String appId){
        Integer result;

        try {
            DeleteBuilder<AppEvent, String> db = dao.deleteBuilder();
            Where<AppEvent, ?> where = db.where();
            where.eq("app_id", appId);

            result = dao.delete(db.prepare());
        } catch (java.sql.SQLException e) {
            result = null;
            Tools.logErrorMessage(e.getMessage());
        }

        return result;
    }



}
