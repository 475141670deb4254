package com.valreren.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.valreren.app.AppRunner;
import com.valreren.app.MyFirebaseMessagingService;
import com.valreren.app.R;
import com.valreren.app.application.ValrerenApplication;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.model.Section;
import com.valreren.app.service.CheckUpdatesBackgroundService;
import com.valreren.app.service.GcmIntentService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubs.server.ApiServer;

/**
 * Notifications of app congress and its event 101 (n-2 links the keynote), and push messages handed to the
 * app's Firebase service as Android would, with the app in front and in the background.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationsJobTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private AppRunner runner;

    @Before
    public void openApp() {
        // A new process, as on a device: no background service runs or was stopped yet (static flags).
        ValrerenContext.setBackgroundServiceInit(false);
        CheckUpdatesBackgroundService.forzeStop = false;
        AppRunner.startServer();
        runner = new AppRunner();
        runner.launch();
        for (String step : new String[]{"type app_code CONGRESS", "tap Open", "tap Download", "wait"}) {
            runner.step(step);
        }
    }

    @After
    public void stopServer() {
        ApiServer.stop();
    }

    @Test
    public void notificationsComeFromTheServerUnreadFirstAndTheDetailShowsItsTextAndLinkedObject() {
        for (String step : new String[]{"menu home", "wait 1", "scroll navigation_drawer", "tap Notifications"}) {
            runner.step(step);
        }
        assertTrue(runner.current() instanceof GlobalNotificationListActivity);
        runner.find("Next year's dates");
        runner.back();

        openEvent();
        showTile(runner, "News");
        int unread = Integer.parseInt(badge("News"));
        runner.tap("News");
        assertTrue(runner.current() instanceof NotificationListActivity);
        assertTrue(runner.screen().indexOf("\"Unread\"") < runner.screen().indexOf("The keynote starts tomorrow"));
        runner.tap("The keynote starts tomorrow");
        assertTrue(runner.current() instanceof NotificationDetailActivity);
        runner.find("Room 1, 9:30.");
        runner.tap("Opening keynote: light and health");
        assertTrue(runner.current() instanceof AgendaDetailActivity);

        runner.back();
        runner.back();
        String list = runner.screen();
        assertTrue(list.indexOf("\"Read\"") < list.indexOf("The keynote starts tomorrow"));
        assertTrue(list.indexOf("Welcome to the congress") < list.indexOf("\"Read\""));
        runner.back();
        assertEquals(String.valueOf(unread - 1), badge("News"));
    }

    @Test
    public void pushInFrontReachesTheShownScreenAndItsOpenLeadsToTheNotification() {
        openEvent();
        for (String type : new String[]{"message", "notification", "comment", "app_event", "app_id"}) {
            push("New " + type, type, "101", null);
            runner.find("New " + type);
            runner.tap("Cancel");
        }
        push("Unknown", "poll", "101", null);
        ValrerenContext.setIsUpdating(true);
        push("While syncing", "notification", "101", "n-1");
        ValrerenContext.setIsUpdating(false);
        assertFalse(alertShown());
        assertTrue(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());

        push("The keynote starts tomorrow", "notification", "101", "n-2");
        runner.tap("Open");
        assertTrue(runner.current() instanceof AppDetailActivity);
        runner.tap("Open");
        runner.step("wait");
        assertTrue(runner.current() instanceof NotificationDetailActivity);
        runner.find("Room 1, 9:30.");
    }

    @Test
    public void pushInTheBackgroundPostsASystemNotificationThatOpensItAndTheDeviceIsRegistered() throws Exception {
        openEvent();
        String token = FirebaseInstanceId.getInstance().getToken();
        JsonObject device = null;
        for (JsonObject candidate : ((Map<String, JsonObject>) stored("devices")).values()) {
            device = candidate.has("push_identifier") && token.equals(candidate.get("push_identifier").getAsString()) ? candidate : device;
        }
        assertTrue(device.getAsJsonArray("events").contains(new JsonPrimitive("101")));

        // The app goes to the background, as the screen's onPause tells it.
        ValrerenApplication.activityPaused();
        push("Dates for next year", "notification", null, "gn-1");
        assertFalse(alertShown());
        Intent legacy = new Intent(app, GcmIntentService.class).putExtra("message", "Legacy push")
                .putExtra("item_type", "notification").putExtra("app_id", "10");
        app.startService(legacy);
        runner.settle();
        List<android.app.Notification> posted =
                shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(2, posted.size());
        android.app.Notification notification = null;
        for (android.app.Notification candidate : posted) {
            assertEquals("Lighting Congress", candidate.extras.getCharSequence(android.app.Notification.EXTRA_TITLE).toString());
            notification = "Dates for next year".equals(candidate.extras.getCharSequence(android.app.Notification.EXTRA_TEXT).toString())
                    ? candidate : notification;
        }

        notification.contentIntent.send();
        runner.settle();
        assertTrue(runner.current() instanceof AppDetailActivity);
        runner.tap("Open");
        runner.step("wait");
        assertTrue(runner.current() instanceof NotificationDetailActivity);
        runner.find("The next congress will be in May.");
    }

    private void openEvent() {
        for (String step : new String[]{"tap Lighting Congress", "tap Download event", "wait"}) {
            runner.step(step);
        }
        assertTrue(runner.current() instanceof HomeActivity);
    }

    /** A data message of app congress, as Firebase hands it to the app's service. */
    private void push(String message, String type, String eventId, String notificationId) {
        Map<String, String> data = new HashMap<>();
        data.put("message", message);
        data.put("item_type", type);
        data.put("app_id", "10");
        if (eventId != null) {
            data.put("app_event_id", eventId);
        }
        if (notificationId != null) {
            data.put("notification_id", notificationId);
        }
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));
        runner.settle();
    }

    private static boolean alertShown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing();
    }

    /** The badge of a home tile, null when hidden. */
    private String badge(String tile) {
        View badge = ((View) runner.find(tile).getParent()).findViewById(R.id.badge);
        return badge.getVisibility() == View.VISIBLE ? ((TextView) badge).getText().toString() : null;
    }

    /** Brings a home tile into view, as swiping through the dashboard does. */
    static void showTile(AppRunner runner, String name) {
        AbsListView dashboard = (AbsListView) runner.find("dashboard");
        for (int i = 0; i < dashboard.getCount(); i++) {
            if (name.equals(((Section) dashboard.getItemAtPosition(i)).name)) {
                dashboard.setSelection(i);
            }
        }
        runner.settle();
    }

    /** What the server keeps of what the app sent; its store has no API to ask for it. */
    static Object stored(String name) throws ReflectiveOperationException {
        Field store = ApiServer.class.getDeclaredField("store");
        store.setAccessible(true);
        Object value = store.get(null);
        Field field = value.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(value);
    }
}
