/*
 * Answers read and unread questions about notifications through the notification status
 * repository. It also computes the send time of the latest notification, shifted by timezone
 * offsets, and returns it in seconds.
 */
package com.valreren.app.manager;

import android.content.Context;

import com.valreren.app.application.ValrerenContext;
import com.valreren.app.model.App;
import com.valreren.app.model.AppEvent;
import com.valreren.app.model.Notification;
import com.valreren.app.model.NotificationStatus;
import com.valreren.app.repository.NotificationRepository;
import com.valreren.app.repository.NotificationStatusRepository;

import java.util.TimeZone;

public class NotificationManager extends BaseManager {

    NotificationStatusRepository notificationStatusRepository;
    NotificationRepository notificationRepository;

    public NotificationManager(Context context) {
        super(context);
        notificationStatusRepository = valrerenContext.getDatabaseManager().getNotificationStatusRepository();
        notificationRepository = valrerenContext.getDatabaseManager().getNotificationRepository();
    }

    public boolean isRead(Notification notification) {
        return notificationStatusRepository.isRead(notification.id);
    }

    public void markAsRead(Notification notification) {
        NotificationStatus notificationStatus = (NotificationStatus)notificationStatusRepository.findOneByNotificationId(notification.id);
        // Only an existing unread status row is flipped to read. When no row exists, nothing is
        // created, and a row that is already read is not written again.
        if (notificationStatus != null && notificationStatus.read == false) {
            notificationStatus.notificationId = notification.id;
            notificationStatus.read = true;
            notificationStatusRepository.update(notificationStatus);
        }
    }

    /**
     * Returns 0 when there is no notification. Otherwise the Madrid offset is subtracted from the
     * send time and the target zone's offset added, both taken at the same instant. Example: with
     * Madrid at +1h and an event zone at -5h, dateTime changes by -3,600,000 - 18,000,000 ms,
     * which is six hours earlier; integer division by 1000 then gives seconds. The app's timezone
     * is used when appEvent is null. With no timezone set, the unshifted time is returned.
     */
    public long getLastCheck(AppEvent appEvent) {
        Notification notification = notificationRepository.getLastNotification(appEvent);
        if (notification != null) {
            App app = ValrerenContext.getInstance().getApp();
            Long dateTime = notification.dateSend.getTime();
            if (appEvent != null) {
                if (appEvent.timezone != null) {
                    TimeZone tzFrom = TimeZone.getTimeZone("Europe/Madrid");
                    // TimeZone.getTimeZone returns GMT for an unrecognised id. An unknown timezone
                    // string therefore removes the Madrid offset without adding any offset back.
                    TimeZone tzTo = TimeZone.getTimeZone(appEvent.timezone);
                    dateTime = dateTime - tzFrom.getOffset(notification.dateSend.getTime()) + tzTo.getOffset(notification.dateSend.getTime());
                }
                return dateTime / 1000;
            } else {
                if (app.timezone != null) {
                    TimeZone tzFrom = TimeZone.getTimeZone("Europe/Madrid");
                    TimeZone tzTo = TimeZone.getTimeZone(app.timezone);
                    dateTime = dateTime - tzFrom.getOffset(notification.dateSend.getTime()) + tzTo.getOffset(notification.dateSend.getTime());
                }
                return dateTime / 1000;
            }
        }
        return 0;
    }

    public int getNotificationsNotReadNb(AppEvent appEvent) {
        return notificationStatusRepository.countNotRead(appEvent);
    }
}
