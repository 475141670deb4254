/*
 * Turns incoming push payloads into either an in-app event or a system notification.
 * onHandleIntent copies the push extras into a Notification and drops pushes whose item type is
 * unknown or that arrive while the context reports an update in progress. If an activity is
 * visible, it posts a NotificationEvent on the application bus; otherwise it builds a system
 * notification. That notification opens the app list, or MainActivity in single-app mode, with the
 * push fields as extras. It shows the app's title and cached icon when the push names an app found
 * in the local database.
 */
package com.valreren.app.service;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.valreren.app.R;
import com.valreren.app.activity.AppListActivity;
import com.valreren.app.activity.MainActivity;
import com.valreren.app.application.ValrerenApplication;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.event.NotificationEvent;
import com.valreren.app.model.App;
import com.valreren.app.utils.BitmapTools;
import com.valreren.app.utils.Tools;

public class GcmIntentService extends IntentService {
    /**
     * Fallback id when the push has no notification_id, so all such pushes share one notification
     * slot.
     */
    public static final int NOTIFICATION_ID = 1;
    Bundle bundle;

    public GcmIntentService() {
        super("GcmIntentService");
    }

    public GcmIntentService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        bundle = intent.getExtras();
        // A push is handled only if it has extras and no update is in progress; otherwise it is
        // dropped silently.
        if (!bundle.isEmpty() && !ValrerenContext.getIsUpdating()) {
            Notification notification = new Notification();
            notification.message = bundle.getString("message");
            notification.notificationId = bundle.getString("notification_id");
            notification.eventId = bundle.getString("app_event_id");
            notification.itemType = bundle.getString("item_type");
            notification.appId = bundle.getString("app_id");
            if (notification.hasValidType()) {
                if (ValrerenApplication.isActivityVisible()) {
                    ValrerenApplication.bus.post(new NotificationEvent(notification));
                } else {
                    createNewNotificationSystem(notification);
                }
            }
        }
    }

    private void createNewNotificationSystem(Notification baseNotification) {
        NotificationManager mNotifyMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        final ValrerenContext context = ValrerenContext.getInstance();
        // An empty LOAD_APP_NAME setting is turned into null before it is put on the intent as
        // load_app.
        String loadAppName = context.getConfigString("com.valreren.app.LOAD_APP_NAME").equals("") ? null : context.getConfigString("com.valreren.app.LOAD_APP_NAME");
        Intent intent;
        if (!context.isSingleApp()) {
            intent = new Intent(this, AppListActivity.class);
        } else {
            intent = new Intent(this, MainActivity.class);
            intent.putExtra("load_app", loadAppName);
        }
        baseNotification.populateIntent(intent);
        // With CLEAR_TOP and SINGLE_TOP, an existing instance of the target activity is brought to
        // the front and receives the intent, instead of stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        int id = NOTIFICATION_ID;
        // Example: two pushes with the same notification_id string hash to the same id, so the
        // second replaces the first notification and its pending intent. Different ids show side
        // by side.
        if (baseNotification.notificationId != null) id = baseNotification.notificationId.hashCode();

        // ONE_SHOT makes the tap usable only once; UPDATE_CURRENT gives a pending intent of the same id
        // this push's extras.
        PendingIntent requestIntent = PendingIntent.getActivity(this, id, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        String appId = null;
        boolean notified = false;
        appId = baseNotification.appId;
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(getNotificationIcon())
                .setContentTitle(getString(R.string.notifications))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(baseNotification.message))
                .setContentText(baseNotification.message);

        mBuilder.setAutoCancel(true);
        mBuilder.setContentIntent(requestIntent);
        mBuilder.setDefaults(android.app.Notification.DEFAULT_SOUND | android.app.Notification.DEFAULT_VIBRATE);

        if (appId != null) {
            String appName = null;
            // The app lookup runs with global mode switched on. When it was off, the current app's
            // name is saved first and then passed to codeOfTheDeathGlobalModeFalse to switch back.
            if (!context.isGlobalMode()) {
                appName = context.getApp().name;
                context.codeOfTheDeathGlobalModeTrue();
            }
            App app = (App) context.getDatabaseManager()
                    .getAppRepository()
                    .findOneById(appId);

            if (appName != null) {
                context.codeOfTheDeathGlobalModeFalse(appName);
            }

            // The app's title replaces the generic notifications title.
            if (app != null) {
                mBuilder.setContentTitle(app.title);

            }

            // notified is set only when the app has an icon. An app found without an icon, or not
            // found, falls through to the !notified branch, so each call posts exactly one
            // notification.
            if (app != null && app.icon != null) {
                Bitmap mBitmap = context.getPhotoManager().getBitMapCache(app.icon, null);
                if (mBitmap != null) {
                    // The cached bitmap is resized to 64 dp for the large icon; if the cache has
                    // no bitmap, no large icon is set.
                    mBitmap = BitmapTools.getResizedBitmap(mBitmap, Tools.dpToPx(getBaseContext(), 64));
                    mBuilder.setLargeIcon(mBitmap);
                }
                notified = true;

                if (baseNotification.notificationId != null) {
                    mNotifyMgr.notify(baseNotification.notificationId.hashCode(), mBuilder.build());
                } else {
                    mNotifyMgr.notify(NOTIFICATION_ID, mBuilder.build());
                }
            }
        }
        if (!notified) {
            if (baseNotification.notificationId != null) {
                mNotifyMgr.notify(baseNotification.notificationId.hashCode(), mBuilder.build());
            } else {
                mNotifyMgr.notify(NOTIFICATION_ID, mBuilder.build());
            }
        }
    }

    /**
     * Single-app builds always use the launcher icon. Otherwise, API 21 (Lollipop) and later use
     * the silhouette drawable, and older versions use the launcher icon.
     */
    private int getNotificationIcon() {
        if (ValrerenContext.getInstance().isSingleApp())
            return R.mipmap.ic_launcher;
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.ic_launcher_silhouette : R.mipmap.ic_launcher;
    }
}
