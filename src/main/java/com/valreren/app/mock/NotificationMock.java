/*
 * Builds Notification fixtures: getNotifications returns a one-element list built by the
 * no-argument getNotification, which delegates to the field-copying factory.
 */
package com.valreren.app.mock;

import com.valreren.app.model.Notification;

import java.util.ArrayList;
import java.util.Date;

public class NotificationMock {

    public static ArrayList<?> getNotifications() {
        ArrayList<Notification> data = new ArrayList<Notification>();
        data.add(getNotification());
        return data;
    }

    public static Notification getNotification() {
        // The description is an HTML paragraph with an entity escape, dateSend is in epoch
        // milliseconds, and showInHome is false.
        return getNotification("53bfeb49790f635d3800001b", "Notificación evento Madrid", "<p>Notificaci&oacute;n evento Madrid</p>", new Date(1405086780000L), false);
    }

    public static Notification getNotification(String id, String title, String description, Date dateSend, Boolean showInHome) {
        Notification notification = new Notification();
        notification.id = id;
        notification.title = title;
        notification.description = description;
        notification.dateSend = dateSend;
        notification.showInHome = showInHome;
        return notification;
    }
}
