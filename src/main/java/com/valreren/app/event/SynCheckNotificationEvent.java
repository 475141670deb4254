package com.valreren.app.event;

/**
 * Posted when notifications have been checked, with the number of new ones stored.
 */
public class SynCheckNotificationEvent {

    private final int nbNotifications;

    public SynCheckNotificationEvent(int nbNotifications) {
        this.nbNotifications = nbNotifications;
    }

    public int getNbNotifications() {
        return nbNotifications;
    }
}
