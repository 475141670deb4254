/*
 * Exercises notifications of app congress in two ways: lists and details read from the server, and
 * push data handed to the app through runner.push or a directly started GcmIntentService. With the
 * app in front, a push shows an alert dialog with Open and Cancel. After runner.step("home") it
 * instead posts a system notification, whose text appears in runner.screen(). The push helper
 * builds the data map the push tests send, and alertShown reads the latest Robolectric dialog.
 * openCongress opens congress before each test.
 */
package com.valreren.app.activity;

import static com.valreren.app.AppSteps.badge;
import static com.valreren.app.AppSteps.downloadEvent101;
import static com.valreren.app.AppSteps.openApp;
import static com.valreren.app.AppSteps.openDrawerItem;
import static com.valreren.app.AppSteps.serverStore;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.valreren.app.AppRunner;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.service.GcmIntentService;
import com.valreren.app.service.Notification;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * Notifications of app congress and its event 101 (n-2 links the keynote), and push messages handed to the
 * app's Firebase service as Android would, with the app in front and in the background.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationsJobTest {

    @Rule
    public final AppRunner.Server server = new AppRunner.Server();

    /**
     * The Robolectric application, used to reach system services and to start the push service
     * directly.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final AppRunner runner = new AppRunner();

    @Before
    public void openCongress() {
        openApp(runner, "CONGRESS");
    }

    @Test
    public void notificationsComeFromTheServerUnreadFirstAndTheDetailShowsItsTextAndLinkedObject() throws Exception {
        openDrawerItem(runner, "Notifications");
        assertTrue(runner.current() instanceof GlobalNotificationListActivity);
        runner.find("Next year's dates");
        runner.back();

        downloadEvent101(runner);
        runner.step("scroll News");
        // The News badge count before reading, so the test can check it falls by one once a
        // notification is read.
        int unread = Integer.parseInt(badge(runner, "News"));
        runner.tap("News");
        assertTrue(runner.current() instanceof NotificationListActivity);
        // Positions in the screen text show the order: the Unread header comes before the keynote
        // notification while that notification is unread.
        assertTrue(runner.screen().indexOf("\"Unread\"") < runner.screen().indexOf("The keynote starts tomorrow"));
        runner.tap("The keynote starts tomorrow");
        assertTrue(runner.current() instanceof NotificationDetailActivity);
        runner.find("Room 1, 9:30.");
        // The linked object in the detail opens its agenda item.
        runner.tap("Opening keynote: light and health");
        assertTrue(runner.current() instanceof AgendaDetailActivity);

        runner.back();
        runner.back();
        String list = runner.screen();
        // After reading, the keynote moves below the Read header, while Welcome, still unread,
        // stays above it.
        assertTrue(list.indexOf("\"Read\"") < list.indexOf("The keynote starts tomorrow"));
        assertTrue(list.indexOf("Welcome to the congress") < list.indexOf("\"Read\""));
        runner.back();
        assertEquals(String.valueOf(unread - 1), badge(runner, "News"));

        // A global notification sent now is fetched when the global list opens from the event's drawer
        JsonObject congress = ((JsonObject) serverStore("seed")).getAsJsonArray("apps").get(0).getAsJsonObject();
        JsonObject sent = congress.getAsJsonArray("notifications").get(0).getAsJsonObject().deepCopy();
        sent.addProperty("id", "gn-2");
        sent.addProperty("title", "Registration is open");
        sent.addProperty("date_send", System.currentTimeMillis() / 1000);
        congress.getAsJsonArray("notifications").add(sent);
        openDrawerItem(runner, "Notifications");
        runner.find("Registration is open");
    }

    @Test
    public void pushInFrontReachesTheShownScreenAndItsOpenLeadsToTheNotification() {
        downloadEvent101(runner);
        // Each of these item types shows an alert in front carrying the push message, and Cancel
        // dismisses it before the next push.
        for (String type : new String[]{"message", "notification", "comment", "app_event", "app_id"}) {
            push("New " + type, type, "101", null);
            runner.find("New " + type);
            runner.tap("Cancel");
        }
        // An unknown type, and any push sent while a sync is flagged as running, must show no
        // alert and post no system notification. The flag is static, so it is reset right after.
        push("Unknown", "poll", "101", null);
        ValrerenContext.setIsUpdating(true);
        push("While syncing", "notification", "101", "n-1");
        ValrerenContext.setIsUpdating(false);
        assertFalse(alertShown());
        assertTrue(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());

        // Open on the alert goes to the app's detail, whose own Open then loads and shows
        // notification n-2.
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
        downloadEvent101(runner);
        // Finds the server's device record registered under this Firebase token, keeping the last
        // match, and checks that downloading event 101 subscribed it to that event.
        String token = FirebaseInstanceId.getInstance().getToken();
        JsonObject device = null;
        for (JsonObject candidate : ((Map<String, JsonObject>) serverStore("devices")).values()) {
            device = candidate.has("push_identifier") && token.equals(candidate.get("push_identifier").getAsString()) ? candidate : device;
        }
        assertTrue(device.getAsJsonArray("events").contains(new JsonPrimitive("101")));

        // With the app in the background, the older service's intent is started directly. After
        // settling, its message is posted as a system notification prefixed with its type and the
        // app's name.
        runner.step("home");
        Intent legacy = new Intent(app, GcmIntentService.class).putExtra("message", "Legacy push")
                .putExtra("item_type", "notification").putExtra("app_id", "10");
        app.startService(legacy);
        runner.settle();
        assertTrue(runner.screen().contains("[notification] Lighting Congress: Legacy push"));
        // A global push, which has no event id, shows no alert in the background and is also
        // posted as a system notification.
        push("Dates for next year", "notification", null, "gn-1");
        assertFalse(alertShown());
        assertTrue(runner.screen().contains("[notification] Lighting Congress: Dates for next year"));

        // Opening the system notification leads through the app's detail to the global
        // notification gn-1.
        runner.step("notification");
        assertTrue(runner.current() instanceof AppDetailActivity);
        runner.tap("Open");
        runner.step("wait");
        assertTrue(runner.current() instanceof NotificationDetailActivity);
        runner.find("The next congress will be in May.");
    }

    @Test
    public void aSecondPushWithoutIdOpensWithItsOwnData() {
        // Two background pushes without a notification id; opening the notification must carry the
        // second push's own message, not the first's.
        runner.step("home");
        app.startService(new Intent(app, GcmIntentService.class).putExtra("message", "Legacy push")
                .putExtra("item_type", "message").putExtra("app_id", "10"));
        runner.settle();
        push("Doors open", "notification", "101", null);
        runner.step("notification");
        assertEquals("Doors open", runner.current().getIntent().getStringExtra(Notification.NEW_MESSAGE));
    }

    /** A data message of app congress, as Firebase hands it to the app's service. */
    private void push(String message, String type, String eventId, String notificationId) {
        // Every push is for app 10. Event and notification ids are added only when given, so a
        // null leaves the key out of the data.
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
        runner.push(data);
    }

    /**
     * True only while the latest dialog is still open, so an alert closed with Cancel no longer
     * counts.
     */
    private static boolean alertShown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing();
    }

}
