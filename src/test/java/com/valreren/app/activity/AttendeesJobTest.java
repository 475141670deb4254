package com.valreren.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.valreren.app.AppRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.server.ApiServer;

/**
 * The attendees of the congress's event 101, their detail, matchmaking and the user's own documents, run
 * from the start as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public class AttendeesJobTest {

    private AppRunner runner;

    @Before
    public void startServer() {
        AppRunner.startServer();
        runner = new AppRunner();
    }

    @After
    public void stopServer() {
        ApiServer.stop();
    }

    /** Launches the app, downloads the congress and opens event 101 on its home. */
    static void openCongress(AppRunner runner) {
        runner.launch();
        steps(runner, "type app_code CONGRESS", "tap Open", "tap Download", "wait", "tap Lighting Congress",
                "tap Download event", "wait");
    }

    /** Logs in through the drawer's login entry, accepting the terms of use. */
    static void logIn(AppRunner runner, String email) {
        steps(runner, "wait", "menu home", "wait", "scroll navigation_drawer", "tap Login", "tap Login", "type username " + email,
                "type password secret123", "tap accept_terms_button_check", "tap Accept", "tap Login", "wait");
    }

    static void steps(AppRunner runner, String... lines) {
        for (String line : lines) {
            runner.step(line);
        }
    }

    /** Whether the screen shows a view with exactly this text. */
    static boolean shows(AppRunner runner, String text) {
        return runner.screen().contains("\"" + text + "\"");
    }

    /** Asserts the screen shows these texts in this order. */
    private void assertOrder(String... texts) {
        String screen = runner.screen();
        int at = -1;
        for (String text : texts) {
            int next = screen.indexOf("\"" + text + "\"", at + 1);
            assertTrue(text + " after the previous on\n" + screen, next > at);
            at = next;
        }
    }

    @Test
    public void attendeesAreSortedByNameCompanyOrLoginAndFilteredByTag() {
        openCongress(runner);
        runner.tap("Attendees");
        assertTrue(runner.current() instanceof AttendeeListActivity);
        assertOrder("Ana García", "Luis Romero", "Marta Díaz", "Pablo Soto");

        runner.pickMenu("By company");
        assertOrder("Brightway", "Luis Romero", "Design Weekly", "Marta Díaz", "Lumen Labs", "Ana García");
        assertFalse(shows(runner, "Pablo Soto"));
        runner.pickMenu("Logged in");
        assertOrder("Ana García", "Luis Romero", "Marta Díaz");
        assertFalse(shows(runner, "Pablo Soto"));

        runner.pickMenu("Alphabetical");
        runner.tap("active_tag_layout");
        assertTrue(shows(runner, "All tags") && shows(runner, "Visitor") && shows(runner, "Exhibitor") && shows(runner, "Press"));
        runner.tap("Visitor");
        assertEquals("Visitor", ((TextView) runner.find("active_tag_layout")).getText().toString());
        assertOrder("Ana García", "Pablo Soto");
        assertFalse(shows(runner, "Luis Romero"));
    }

    @Test
    public void aLoggedInUserLeavesAndRejoinsTheEventsAttendees() {
        openCongress(runner);
        logIn(runner, "ana@example.com");
        steps(runner, "tap Update event", "wait", "tap Attendees");
        assertTrue(shows(runner, "Ana García") && shows(runner, "Attending"));

        runner.tap("Attending");
        assertFalse(shows(runner, "Ana García"));
        assertTrue(shows(runner, "Luis Romero") && shows(runner, "Attend"));

        runner.tap("Attend");
        assertTrue(shows(runner, "Ana García") && shows(runner, "Attending"));
    }

    @Test
    public void theDetailShowsTheProfileAndItsTagOpensTheListFilteredInTheSameOrder() {
        openCongress(runner);
        runner.tap("Attendees");
        runner.pickMenu("By company");
        runner.tap("Ana García");
        assertTrue(runner.current() instanceof AttendeeDetailActivity);
        for (String text : new String[]{"Lumen Labs - Product manager", "Works on LED drivers and daylight control.",
                "Twitter", "Visitor", "LED drivers", "Smart buildings", "Lighting design"}) {
            runner.find(text);
        }
        assertFalse("no messages without a login", shows(runner, "Messages"));
        runner.pickMenu("Add to favourites");
        assertTrue(runner.screen().contains("[menu] Remove from favourites"));

        runner.tap("Visitor");
        assertTrue(runner.current() instanceof AttendeeListActivity);
        assertEquals("Visitor", ((TextView) runner.find("active_tag_layout")).getText().toString());
        assertOrder("Lumen Labs", "Ana García");
        assertFalse(shows(runner, "Pablo Soto"));
    }

    @Test
    public void matchesListTheAttendeesWhoseOfferOrNeedFitAndEditedItemsReachTheServer() {
        openCongress(runner);
        logIn(runner, "ana@example.com");
        steps(runner, "tap Update event", "wait", "scroll dashboard", "tap Networking");
        assertFalse("editing is offered only without matches", shows(runner, "Edit matches"));
        runner.tap("list_matches_i_need");
        assertTrue(runner.current() instanceof MatchListActivity);
        assertOrder("Luis Romero", "Marta Díaz");
        assertFalse(shows(runner, "Pablo Soto"));
        steps(runner, "tap selectedItemText", "tap Smart buildings");
        assertTrue(shows(runner, "Marta Díaz"));
        assertFalse(shows(runner, "Luis Romero"));
        steps(runner, "back", "tap list_matches_i_offer");
        assertOrder("Luis Romero", "Pablo Soto");

        steps(runner, "back", "back", "wait", "menu home", "wait", "scroll navigation_drawer", "tap My account",
                "tap editMatchOfferButton", "tap LED drivers", "menu Save");
        assertEquals("Your matches have been updated.", ShadowToast.getTextOfLatestToast());
        assertTrue(runner.current() instanceof MyAccountActivity);

        // Luis sees Ana's new offer in the attendees he gets from the server.
        steps(runner, "menu Logout");
        runner.launch();
        steps(runner, "wait");
        logIn(runner, "luis@example.com");
        steps(runner, "tap Lighting Congress", "tap Download event", "wait", "tap Attendees", "tap Ana García");
        assertOrder("I offer", "Lighting design", "LED drivers");
    }

    @Test
    public void clearingAllMatchItemsEmptiesBothListsAndTheMatchScreenOffersToEditThem() {
        openCongress(runner);
        logIn(runner, "ana@example.com");
        steps(runner, "tap Update event", "wait", "menu home", "wait", "scroll navigation_drawer", "tap My account",
                "tap editMatchOfferButton", "tap Lighting design", "menu Save",
                "tap editMatchSearchButton", "tap LED drivers", "tap Smart buildings", "menu Save");
        assertTrue(runner.current() instanceof MyAccountActivity);
        runner.find("You have not said what you offer yet.");
        runner.find("You have not said what you search yet.");

        steps(runner, "back", "scroll dashboard", "tap Networking");
        assertFalse(shows(runner, "I search"));
        runner.tap("Edit matches");
        assertTrue(runner.current() instanceof MyAccountActivity);
    }

    @Test
    public void myDocumentsAskForALoginThenDownloadAndOpenTheUsersDocument() {
        openCongress(runner);
        steps(runner, "wait", "menu home", "wait", "scroll navigation_drawer", "tap My documents");
        assertTrue(runner.current() instanceof LoginActivity);
        steps(runner, "tap Login", "type username ana@example.com", "type password secret123",
                "tap accept_terms_button_check", "tap Accept", "tap Login", "wait", "tap Update event", "wait");
        assertTrue(runner.current() instanceof AttendeeDocumentActivity);

        runner.tap("Your ticket");
        Intent viewer = runner.answer(0, null);
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertTrue(viewer.getData().getPath().endsWith(".pdf"));
    }
}
