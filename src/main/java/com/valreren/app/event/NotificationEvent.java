package com.valreren.app.event;

import com.valreren.app.service.Notification;

/**
 * Posted when a push notification arrives while the app is running.
 */
public class NotificationEvent {

    private final Notification notification;

    public NotificationEvent(Notification notification) {
        this.notification = notification;
    }

    public Notification getNotification() {
        return notification;
    }
}
