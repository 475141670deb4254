/*
 * Tracks whether each notification was read, with one status row per notificationId. create
 * refuses a second row for the same notificationId, and isRead checks the read flag. countNotRead
 * counts unread rows for one event, or for notifications without an event.
 */
package com.valreren.app.repository;

import com.valreren.app.helper.DatabaseHelper;
import com.valreren.app.model.AppEvent;
import com.valreren.app.model.NotificationStatus;
import com.valreren.app.utils.Tools;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;

/**
 * Repositorio para la manipulacion de los status de las notificaciones, conociendo si una notificacion fue leida o no.
 */
public class NotificationStatusRepository  extends BaseRepository {

    /**
     * Column linking a status row to its notification.
     */
    private static final String KEY_NOTIFICATION_ID = "notificationId";

    public NotificationStatusRepository(DatabaseHelper dbHelper){
        super(dbHelper, NotificationStatus.class);
    }

    /**
     * Returns 0 without inserting if a row for the notificationId already exists, keeping one
     * status per notification.
     */
    @Override
    public int create(Object object) {
        int status = 0;

        if(findOneByNotificationId(((NotificationStatus) object).notificationId) == null) {
            status = super.create(object);
        }

        return status;
    }

    /**
     * First status row for the notification id, or null when none exists or the query fails.
     */
    public Object findOneByNotificationId(String id){
        Object object = null;

        try {
            QueryBuilder query = this.dao.queryBuilder();
            query.setWhere(
                    query.where().eq(KEY_NOTIFICATION_ID, id)
            );

            query.limit(Long.valueOf(1));

            List<Object> list = this.dao.query(query.prepare());

            if(list.size() > 0){
                object = list.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return object;
    }

    /**
     * True only if a status row for the id has read = true; an unknown id or a failed count gives
     * false.
     */
    public boolean isRead(String id){
        boolean result = false;
        try {
            QueryBuilder query = this.dao.queryBuilder();
            query.setWhere(
                    query.where().eq(KEY_NOTIFICATION_ID, id).and().eq("read", true)
            );

            long count = query.countOf();

            if(count > 0) result = true;

        } catch (SQLException e) {
            Tools.logExceptionMessage(e);
        }
        return result;
    }

    /**
     * A null appEvent counts unread statuses with no event; a failed count returns 0, and the long
     * count is narrowed to int.
     */
    public int countNotRead (AppEvent appEvent) {
        Where w;
        long count;
        try {
            QueryBuilder query = this.dao.queryBuilder();

            w = query.where().eq("read", false);

            if (appEvent == null) {
                w.and().isNull(APP_EVENT_ID_FIELD);
            } else {
                w.and().eq(APP_EVENT_ID_FIELD, appEvent.id);
            }

            query.setWhere(w);

            count = query.countOf();

        } catch (SQLException e) {
            Tools.logExceptionMessage(e);
            return 0;
        }

        return (int) count;
    }
}
