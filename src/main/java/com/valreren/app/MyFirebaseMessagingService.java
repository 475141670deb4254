/*
 * Turns incoming Firebase data messages into app notifications. Messages with no data, or arriving
 * while ValrerenContext reports an update, are dropped. Otherwise the payload fields are copied
 * into a Notification. If its type is valid, it is posted on the application bus while an activity
 * is visible, or else built into a system notification. That builder picks the launch activity and
 * keys the PendingIntent and the notification by an id taken from notification_id. When the
 * message names an app, it uses that app's stored title and icon.
 */
package com.valreren.app;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.valreren.app.activity.AppListActivity;
import com.valreren.app.activity.MainActivity;
import com.valreren.app.application.ValrerenApplication;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.event.NotificationEvent;
import com.valreren.app.model.App;
import com.valreren.app.service.Notification;
import com.valreren.app.utils.BitmapTools;
import com.valreren.app.utils.Tools;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Fallback id used for both the PendingIntent request code and the notification when the
     * message has no notification_id.
     */
    public static final int NOTIFICATION_ID = 1;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        Log.d("FIREBASE","onMessageReceived");
        Map<String, String> data = remoteMessage.getData();

        boolean hasData = !data.isEmpty();
        if (hasData && !ValrerenContext.getIsUpdating()) {
            Notification notification = new Notification();
            notification.message = data.get("message");
            notification.notificationId = data.get("notification_id");
            notification.eventId = data.get("app_event_id");
            notification.itemType = data.get("item_type");
            notification.appId = data.get("app_id");
            if (notification.hasValidType()) {
                // A visible activity gets the notification in-app through the bus, and no system
                // notification is shown.
                if (ValrerenApplication.isActivityVisible()) {
                    ValrerenApplication.bus.post(new NotificationEvent(notification));
                } else {
                    createNewNotificationSystem(notification);
                }
            }
        }
    }

    private void createNewNotificationSystem(Notification notification) {
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        ValrerenContext valrerenContext = ValrerenContext.getInstance();
        // An empty LOAD_APP_NAME setting becomes null, so the load_app extra is then null.
        String loadAppName = valrerenContext.getConfigString("com.valreren.app.LOAD_APP_NAME").equals("") ? null : valrerenContext.getConfigString("com.valreren.app.LOAD_APP_NAME");
        Intent notificationIntent;

        // Multi-app builds open the app list; single-app builds open MainActivity directly with
        // the app to load.
        if (!valrerenContext.isSingleApp()) {
            notificationIntent = new Intent(this, AppListActivity.class);
        } else {
            notificationIntent = new Intent(this, MainActivity.class);
            notificationIntent.putExtra("load_app", loadAppName);
        }

        notification.populateIntent(notificationIntent);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // Example: notification_id "abc" gives "abc".hashCode() = 97*961 + 98*31 + 99 = 96354. The
        // same value is passed to notify below, so a second message with the same notification_id
        // replaces the first one.
        int id = NOTIFICATION_ID;
        if (notification.notificationId != null) {
            id = notification.notificationId.hashCode();
        }

        // FLAG_ONE_SHOT lets this PendingIntent be sent only once; FLAG_UPDATE_CURRENT gives one of the
        // same id this message's extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, id, notificationIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationChannel notificationChannel = null;
        // Channels exist only from API 26. Creating the same channel id on every message does not
        // add a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ID = "valreren_channel_1";
            CharSequence name = "channel";

            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_DEFAULT);
            mChannel.enableVibration(true);
            mNotificationManager.createNotificationChannel(mChannel);
            notificationChannel = mChannel;
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setSmallIcon(getNotificationIcon())
                .setContentTitle(getString(R.string.notifications))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(notification.message))
                .setContentText(notification.message);

        // Auto-cancel removes the notification when it is tapped; sound and vibration use the
        // device defaults.
        builder.setAutoCancel(true);
        builder.setContentIntent(pendingIntent);
        builder.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE);
        if (notificationChannel != null) {
            builder.setChannelId("valreren_channel_1");
        }

        // Use the title and icon of the app the notification belongs to, when it is known
        boolean sended = false;
        if (notification.appId != null) {
            String origApp = null;
            // The repository lookup runs in global mode. When the context is scoped to one app,
            // that app's name is remembered, global mode is switched on for the query, and
            // codeOfTheDeathGlobalModeFalse restores the app afterwards.
            if (!valrerenContext.isGlobalMode()) {
                origApp = valrerenContext.getApp().name;
                valrerenContext.codeOfTheDeathGlobalModeTrue();
            }

            App appNotification = (App) valrerenContext.getDatabaseManager().getAppRepository().findOneById(notification.appId);

            if (origApp != null) {
                valrerenContext.codeOfTheDeathGlobalModeFalse(origApp);
            }

            if (appNotification != null) {
                builder.setContentTitle(appNotification.title);
            }

            // The notification is posted here only when the app record exists and has an icon. A
            // found app without an icon keeps its title but is posted by the fallback below.
            if (appNotification != null && appNotification.icon != null) {
                Bitmap largeIcon = valrerenContext.getPhotoManager().getBitMapCache(appNotification.icon, null);
                if (largeIcon != null) {
                    // The cached bitmap is scaled to 64 dp, converted to pixels for the current
                    // screen density.
                    int px = Tools.dpToPx(this.getBaseContext(), 64);
                    largeIcon = BitmapTools.getResizedBitmap(largeIcon, px);
                    builder.setLargeIcon(largeIcon);
                }

                if (notification.notificationId != null) {
                    mNotificationManager.notify(notification.notificationId.hashCode(), builder.build());
                } else {
                    mNotificationManager.notify(NOTIFICATION_ID, builder.build());
                }
                sended = true;
            }
        }

        if (sended == false) {
            if (notification.notificationId != null) {
                mNotificationManager.notify(notification.notificationId.hashCode(), builder.build());
            } else {
                mNotificationManager.notify(NOTIFICATION_ID, builder.build());
            }
        }
    }

    /**
     * Single-app builds always use the launcher icon. Otherwise, Lollipop and later get the
     * silhouette drawable and older versions get the launcher icon.
     */
    private int getNotificationIcon() {
        boolean whiteIcon = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP;
        ValrerenContext valrerenContext = ValrerenContext.getInstance();
        if (valrerenContext.isSingleApp()){
            return R.mipmap.ic_launcher;
        }
        return whiteIcon ? R.drawable.ic_launcher_silhouette : R.mipmap.ic_launcher;
    }
}
