/*
 * Stores notifications and creates a matching unread NotificationStatus when a new notification is
 * saved. It also returns the latest notification for an event, or for notifications without an
 * event. It holds the NotificationStatusRepository it was given, so creating a notification writes
 * to both tables. Filtered lists come back newest first by dateSend.
 */
package com.valreren.app.repository;

import com.valreren.app.helper.DatabaseHelper;
import com.valreren.app.model.AppEvent;
import com.valreren.app.model.Notification;
import com.valreren.app.model.NotificationStatus;
import com.valreren.app.utils.Tools;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;

/**
 * Repositorio de notificaciones para el acceso a las notificaciones almacenadas en la base de datos.
 */
public class NotificationRepository extends BaseRepository {

    /**
     * Receives the read-status row created alongside each new notification.
     */
    NotificationStatusRepository notificationStatusRepository;

    public NotificationRepository(DatabaseHelper dbHelper, NotificationStatusRepository notificationStatusRepository) {
        super(dbHelper, Notification.class);
        this.notificationStatusRepository = notificationStatusRepository;
    }

    @Override
    public Notification findOneById(String id) {
        return (Notification) super.findOneById(id);
    }

    @Override
    public List<Notification> getAll(String appEventId) {
        return (List<Notification>) super.getAll(appEventId);
    }

    /**
     * Skips notifications whose id already exists and returns 0 for them, so storing the same
     * notification again neither duplicates it nor resets its read flag. A new notification gets a
     * status row in the same event with read = false.
     */
    @Override
    public int create(Object object) {
        int status = 0;

        Notification notification = (Notification) object;

        if (findOneById(notification.id) == null) {
            status = super.create(object);

            NotificationStatus notificationStatus = new NotificationStatus();

            notificationStatus.notificationId = notification.id;
            notificationStatus.appEventId = notification.appEventId;
            notificationStatus.read = false;

            notificationStatusRepository.create(notificationStatus);
        }

        return status;
    }

    @Override
    public List<Notification> getAllWithOutEvent() {
        return (List<Notification>) super.getAllWithOutEvent();
    }


    /**
     * Nos retorna la notificacion mas reciente del evento, o de las que no tienen evento si es null.
     */
    public Notification getLastNotification(AppEvent appEvent) {
        // A null appEvent selects notifications with no event; dateSend descending with limit 1
        // picks the newest, e.g. from dates 10 and 20 it returns the one sent at 20.
        Notification notification = null;

        Where w;

        try {
            QueryBuilder query = this.dao.queryBuilder();

            if (appEvent != null) {
                w = query.where().eq(APP_EVENT_ID_FIELD, appEvent.id);
            } else {
                w = query.where().isNull(APP_EVENT_ID_FIELD);
            }

            query.setWhere(w);

            query.orderBy("dateSend", false);

            query.limit(Long.valueOf(1));

            List<Notification> list = this.dao.query(query.prepare());

            if (list.size() > 0) {
                notification = list.get(0);
            }

        } catch (SQLException e) {
            Tools.logExceptionMessage(e);
        }

        return notification;
    }

    /**
     * Newest first by dateSend for getAllByFilter(appEventId, ...).
     */
    @Override
    protected void getAllByFilterCustomPost(QueryBuilder query) {
        query.orderBy("dateSend", false);
    }
}
