/*
 * Follows the events of an app opened by its code name: listing events, redeeming an event code,
 * downloading an event into the local database, reopening, deleting and updating it, and the
 * home's sections and drawer. Assertions pair runner.screen text with records read directly
 * through the DatabaseManager, so each UI step is checked against what was stored. downloadEvent
 * taps an event and its download button; where a code is asked for, the caller types and accepts
 * it afterwards.
 */
package com.valreren.app.activity;

import static com.valreren.app.AppSteps.assertInOrder;
import static com.valreren.app.AppSteps.logIn;
import static com.valreren.app.AppSteps.openApp;
import static com.valreren.app.AppSteps.openDrawerItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.valreren.app.AppRunner;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.manager.DatabaseManager;
import com.valreren.app.model.AppEvent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.regex.Pattern;

/**
 * The events of an app: all events, an event's detail and download, event codes, my events, the
 * event update, and the home with its drawer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class EventJobsTest {

    @Rule
    public final AppRunner.Server server = new AppRunner.Server();

    private final AppRunner runner = new AppRunner();

    /**
     * Callers downloading a code-protected event type the code and tap Accept after this.
     */
    private void downloadEvent(String name) {
        runner.tap(name);
        runner.tap("Download event");
    }

    private static DatabaseManager database() {
        return ValrerenContext.getInstance().getDatabaseManager();
    }

    /**
     * Gives null once the event is deleted, which the long-press test relies on.
     */
    private static AppEvent event(String id) {
        return (AppEvent) database().getAppEventRepository().findOneById(id);
    }

    /**
     * Looks in the screen dump for the quoted title, one more token, the #badge marker and the
     * quoted count; for News with 2 it matches "News" X #badge "2" for any single token X, and a
     * failure prints the whole screen.
     */
    private static void assertBadge(String screen, String title, int count) {
        assertTrue(title + " " + count + " in\n" + screen,
                Pattern.compile('"' + title + "\"\\s+\\S+ #badge \"" + count + '"').matcher(screen).find());
    }

    @Test
    public void allEventsListsTheEventsNotDownloadedByTagAndOneOpensItsDetail() {
        openApp(runner, "CONGRESS");
        assertTrue(runner.current() instanceof AllEventsActivity);

        // Picking Workshop shows it in the tag layout and hides events without that tag; All tags
        // brings back every event under In progress and Coming.
        runner.tap("active_tag_layout");
        runner.tap("Workshop");
        assertEquals("Workshop", runner.text("active_tag_layout"));
        assertTrue(runner.screen().contains("Lighting Workshop Day"));
        assertFalse(runner.screen().contains("Lighting Congress"));
        runner.tap("active_tag_layout");
        runner.tap("All tags");
        assertInOrder(runner.screen(), "In progress", "Lighting Congress", "Coming", "Lighting Workshop Day");

        runner.tap("Lighting Congress");
        assertTrue(runner.current() instanceof AppEventDetailActivity);
        runner.find("Three days of talks, workshops and an exhibition.");
        runner.find("Download event");
    }

    @Test
    public void downloadAsksTheEventsCodeRefusesAWrongOneThenInstallsTheEventAndOpensItsHome() {
        openApp(runner, "CONGRESS");
        downloadEvent("Lighting Workshop Day");
        runner.type("code", "VIP101");
        runner.tap("Accept");
        // A wrong code shows Invalid code; after OK the detail is open again and event 102 is
        // still not marked downloaded.
        runner.find("Invalid code.");
        runner.tap("OK");
        assertTrue(runner.current() instanceof AppEventDetailActivity);
        assertFalse(event("102").downloaded);

        runner.tap("Download event");
        runner.type("code", "VIP102");
        runner.tap("Accept");
        // With the right code the event is installed: home opens, and the agenda and page
        // repositories each hold one record for event 102.
        assertTrue(runner.current() instanceof HomeActivity);
        runner.find("Lighting Workshop Day");
        assertInOrder(runner.screen(), "Agenda", "How to get there");
        assertTrue(event("102").downloaded);
        assertEquals(1, database().getAgendaRepository().getAll("102").size());
        assertEquals(1, database().getPageRepository().getAll("102").size());
    }

    @Test
    public void theEventsCodeOpensThatEventAndAWrongOneShowsTheServersMessage() {
        openApp(runner, "FORUM");
        assertTrue(runner.current() instanceof EnterCodeEventActivity);
        runner.type("code", "FORUM23");
        runner.tap("Redeem code");
        // The server's own message for a rejected code is shown as a toast, and the code screen
        // stays open.
        assertEquals("This code is not valid.", ShadowToast.getTextOfLatestToast());
        assertTrue(runner.current() instanceof EnterCodeEventActivity);

        runner.type("code", "FORUM24");
        runner.tap("Redeem code");
        // A valid code leads to the event's detail, not straight to its home; downloading it then
        // opens home.
        assertTrue(runner.current() instanceof AppEventDetailActivity);
        runner.find("Design Forum");
        runner.tap("Download event");
        assertTrue(runner.current() instanceof HomeActivity);
        runner.find("Sessions");
        assertTrue(event("401").downloaded);
    }

    @Test
    public void myEventsGroupsTheDownloadedEventsOpensOneAndDeletesOneOnLongPress() {
        openApp(runner, "CONGRESS");
        downloadEvent("Lighting Congress");
        openDrawerItem(runner, "All events");
        downloadEvent("Lighting Workshop Day");
        runner.type("code", "VIP102");
        runner.tap("Accept");

        // Reopened, the splash of this multi-event app leads to its events.
        runner.launch();
        runner.step("wait");
        assertTrue(runner.current() instanceof MyEventsActivity);
        assertInOrder(runner.screen(), "In progress", "Lighting Congress", "Coming", "Lighting Workshop Day");

        runner.tap("Lighting Workshop Day");
        assertTrue(runner.current() instanceof HomeActivity);
        // Opening an event from My events makes it the current event in ValrerenContext.
        assertEquals("102", ValrerenContext.getInstance().getCurrentAppEvent().id);
        openDrawerItem(runner, "My events");

        // A long press confirmed with OK deletes event 102 and its agenda, while the agenda and
        // speakers of event 101 stay.
        runner.longTap("Lighting Workshop Day");
        runner.tap("OK");
        assertFalse(runner.screen().contains("Lighting Workshop Day"));
        assertNull(event("102"));
        assertTrue(database().getAgendaRepository().getAll("102").isEmpty());
        assertFalse(database().getAgendaRepository().getAll("101").isEmpty());
        assertFalse(database().getSpeakerRepository().getAll("101").isEmpty());

        // The event left opens its own home, not the deleted one's still below
        runner.tap("Lighting Congress");
        assertEquals("Lighting Congress", runner.current().getTitle());
        assertEquals("101", ValrerenContext.getInstance().getCurrentAppEvent().id);
    }

    @Test
    public void anEventUpdateOnTheServerInstallsTheNewContent() {
        openApp(runner, "CONGRESS");
        downloadEvent("Lighting Congress");
        runner.step("wait");
        assertTrue(runner.current() instanceof HomeActivity);
        assertFalse(runner.screen().contains("New content is available"));

        // The server's operator gives the event version 4 with its agenda renamed.
        runner.step("server update 101 Agenda=Programme");
        openDrawerItem(runner, "My events");
        runner.tap("Lighting Congress");
        // Reopening the event shows the new-content notice; the first Update event tap opens
        // EventUpdateActivity and the second runs the update.
        runner.find("New content is available for this event.");
        runner.tap("Update event");
        assertTrue(runner.current() instanceof EventUpdateActivity);
        runner.tap("Update event");
        assertTrue(runner.current() instanceof HomeActivity);
        runner.find("Programme");
        // After the update the stored version is 4 and the renamed section shows on home.
        assertEquals(Integer.valueOf(4), event("101").version);
    }

    @Test
    public void homeShowsTheSectionsInOrderWithBadgesAndItsSectionsAndDrawerEntriesOpenTheirScreens() {
        openApp(runner, "CONGRESS");
        downloadEvent("Lighting Congress");
        assertInOrder(runner.screen(), "Agenda", "Speakers", "Sponsors", "Exhibitors", "Attendees", "Maps");
        // The images of the event were fetched in the background.
        assertTrue(ValrerenContext.getInstance().getPhotoManager().hasPhoto(server.url + "/media/elena.png", event("101")));

        // Tapping photoList opens a sponsor's detail.
        runner.tap("photoList");
        assertTrue(runner.current() instanceof SponsorDetailActivity);
        runner.back();
        runner.tap("Agenda");
        assertTrue(runner.current() instanceof AgendaListActivity);
        runner.back();
        // News and Surveys each carry a badge of 2 on the home.
        assertBadge(runner.screen(), "News", 2);
        assertBadge(runner.screen(), "Surveys", 2);
        // A private section needs a logged user.
        runner.tap("Communications");
        assertTrue(runner.current() instanceof LoginActivity);
        runner.back();

        openDrawerItem(runner, "Notifications");
        assertTrue(runner.current() instanceof GlobalNotificationListActivity);
        runner.back();
        openDrawerItem(runner, "Register");
        assertTrue(runner.current() instanceof RegisterActivity);
        runner.back();
        openDrawerItem(runner, "My events");
        assertTrue(runner.current() instanceof MyEventsActivity);
        runner.back();
        assertTrue(runner.current() instanceof HomeActivity);
        // Coming back from the drawer screens leaves event 101 as the current event.
        assertEquals("101", ValrerenContext.getInstance().getCurrentAppEvent().id);

        // After logging in, Update event is tapped before the logged-in drawer entries, Messages
        // and My account, are opened.
        openDrawerItem(runner, "Login");
        logIn(runner, "ana@example.com", "secret123");
        runner.tap("Update event");
        openDrawerItem(runner, "Messages");
        assertTrue(runner.current() instanceof MessagesThreadListActivity);
        runner.back();
        openDrawerItem(runner, "My account");
        assertTrue(runner.current() instanceof MyAccountActivity);
    }
}
