/*
 * Robolectric tests for event 101's attendees. They cover the list's three orders and its tag
 * filter, joining and leaving the event, the attendee detail and its tag link, matchmaking against
 * what each attendee offers or needs, and the user's own documents. Each test starts from
 * openEvent101 and logs in through AppSteps where it needs a user. The matchmaking test also edits
 * a local attendee record, logs out, relaunches the app and logs in as a second user to check what
 * the server handed out.
 */
package com.valreren.app.activity;

import static com.valreren.app.AppSteps.assertInOrder;
import static com.valreren.app.AppSteps.logIn;
import static com.valreren.app.AppSteps.logInToEvent;
import static com.valreren.app.AppSteps.openDrawerItem;
import static com.valreren.app.AppSteps.openEvent101;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.valreren.app.AppRunner;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.model.Attendee;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The attendees of the congress's event 101, their detail, matchmaking and the user's own documents, run
 * from the start as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public class AttendeesJobTest {

    /**
     * JUnit applies this rule around every test method; the document test reads its url and sends
     * it steps such as "revoke".
     */
    @Rule
    public final AppRunner.Server server = new AppRunner.Server();

    /**
     * JUnit makes a new test instance, and so a new runner, for each test method.
     */
    private final AppRunner runner = new AppRunner();

    @Test
    public void attendeesAreSortedByNameCompanyOrLoginAndFilteredByTag() {
        openEvent101(runner);
        runner.tap("Attendees");
        assertTrue(runner.current() instanceof AttendeeListActivity);
        // The default order is alphabetical by name.
        assertInOrder(runner.screen(), "Ana García", "Luis Romero", "Marta Díaz", "Pablo Soto");

        // By company puts each company name before its attendees, and one attendee is absent from
        // this view.
        runner.pickMenu("By company");
        assertInOrder(runner.screen(), "Brightway", "Luis Romero", "Design Weekly", "Marta Díaz", "Lumen Labs", "Ana García");
        assertFalse(runner.shows("Pablo Soto"));
        // The logged-in order lists three attendees and leaves the same one out.
        runner.pickMenu("Logged in");
        assertInOrder(runner.screen(), "Ana García", "Luis Romero", "Marta Díaz");
        assertFalse(runner.shows("Pablo Soto"));

        // Going back to alphabetical first means the tag filter is checked on the full list.
        runner.pickMenu("Alphabetical");
        runner.tap("active_tag_layout");
        assertTrue(runner.shows("All tags") && runner.shows("Visitor") && runner.shows("Exhibitor") && runner.shows("Press"));
        runner.tap("Visitor");
        assertEquals("Visitor", runner.text("active_tag_layout"));
        assertInOrder(runner.screen(), "Ana García", "Pablo Soto");
        assertFalse(runner.shows("Luis Romero"));
    }

    @Test
    public void aLoggedInUserLeavesAndRejoinsTheEventsAttendees() {
        openEvent101(runner);
        logInToEvent(runner, "ana@example.com");
        runner.step("tap Attendees");
        // Once logged in, the user's own row is marked "Attending".
        assertTrue(runner.shows("Ana García") && runner.shows("Attending"));

        // Tapping it takes the user out of the list, and the other rows offer "Attend". Tapping
        // that brings the user back.
        runner.tap("Attending");
        assertFalse(runner.shows("Ana García"));
        assertTrue(runner.shows("Luis Romero") && runner.shows("Attend"));

        runner.tap("Attend");
        assertTrue(runner.shows("Ana García") && runner.shows("Attending"));
    }

    @Test
    public void theDetailShowsTheProfileAndItsTagOpensTheListFilteredInTheSameOrder() {
        openEvent101(runner);
        runner.tap("Attendees");
        runner.pickMenu("By company");
        // The search runs on the company order, and the detail is opened from the filtered result.
        runner.steps("tap menu_search", "type search_src_text García");
        runner.tap("Ana García");
        assertTrue(runner.current() instanceof AttendeeDetailActivity);
        for (String text : new String[]{"Lumen Labs - Product manager", "Works on LED drivers and daylight control.",
                "Twitter", "Visitor", "LED drivers", "Smart buildings", "Lighting design"}) {
            runner.find(text);
        }
        assertFalse("no messages without a login", runner.shows("Messages"));
        // Back on the searched list, the accented search still finds her.
        runner.back();
        runner.tap("Ana García");
        // The menu label flips once the attendee is a favourite.
        runner.pickMenu("Add to favourites");
        assertTrue(runner.screen().contains("[menu] Remove from favourites"));

        // Tapping the profile's tag opens the list filtered by that tag, still in company order
        // with its company header.
        runner.tap("Visitor");
        assertTrue(runner.current() instanceof AttendeeListActivity);
        assertEquals("Visitor", runner.text("active_tag_layout"));
        assertInOrder(runner.screen(), "Lumen Labs", "Ana García");
        assertFalse(runner.shows("Pablo Soto"));
    }

    @Test
    public void matchesListTheAttendeesWhoseOfferOrNeedFitAndEditedItemsReachTheServer() {
        openEvent101(runner);
        logInToEvent(runner, "ana@example.com");
        runner.steps("scroll dashboard", "tap Networking");
        assertFalse("editing is offered only without matches", runner.shows("Edit matches"));
        // Pablo offers an item whose id holds that of one Ana needs (mi-2): it is another item.
        Attendee pablo = (Attendee) ValrerenContext.getInstance().getDatabaseManager().getAttendeeRepository().findOneById("at-4");
        // The offer is a JSON array of item ids. "mi-21" must not count as "mi-2", so ids are
        // compared whole, not by substring.
        pablo.match_offer = "[\"mi-21\"]";
        // The edit goes to the local repository before the match list is opened, so the list is
        // built from it.
        ValrerenContext.getInstance().getDatabaseManager().getAttendeeRepository().update(pablo);
        runner.tap("list_matches_i_need");
        assertTrue(runner.current() instanceof MatchListActivity);
        assertInOrder(runner.screen(), "Luis Romero", "Marta Díaz");
        assertFalse(runner.shows("Pablo Soto"));
        // Picking one item narrows the matches to the attendees fitting that item.
        runner.steps("tap selectedItemText", "tap Smart buildings");
        assertTrue(runner.shows("Marta Díaz"));
        assertFalse(runner.shows("Luis Romero"));
        runner.steps("back", "tap list_matches_i_offer");
        assertInOrder(runner.screen(), "Luis Romero", "Pablo Soto");

        runner.steps("back", "back");
        openDrawerItem(runner, "My account");
        // Adding an offer item and saving shows the toast and returns to My account.
        runner.steps("tap editMatchOfferButton", "tap LED drivers", "menu Save");
        assertEquals("Your matches have been updated.", ShadowToast.getTextOfLatestToast());
        assertTrue(runner.current() instanceof MyAccountActivity);

        // Luis sees Ana's new offer in the attendees he gets from the server.
        runner.step("menu Logout");
        // A relaunch after logging out reaches the login from the drawer. The second user
        // downloads the event again, so the attendee data comes fresh from the server.
        runner.launch();
        runner.step("wait");
        openDrawerItem(runner, "Login");
        logIn(runner, "luis@example.com", "secret123");
        runner.steps("wait", "tap Lighting Congress", "tap Download event", "wait", "tap Attendees", "tap Ana García");
        assertInOrder(runner.screen(), "I offer", "Lighting design", "LED drivers");
        // Ana's finished update screen opens no second home: one Back from Luis's home leads to the events.
        runner.steps("back", "back", "back");
        assertTrue(runner.current() instanceof AllEventsActivity);
    }

    @Test
    public void clearingAllMatchItemsEmptiesBothListsAndTheMatchScreenOffersToEditThem() {
        openEvent101(runner);
        logInToEvent(runner, "ana@example.com");
        openDrawerItem(runner, "My account");
        // Unselecting every offer and search item and saving each list leaves both empty, and My
        // account shows a hint for each.
        runner.steps("tap editMatchOfferButton", "tap Lighting design", "menu Save",
                "tap editMatchSearchButton", "tap LED drivers", "tap Smart buildings", "menu Save");
        assertTrue(runner.current() instanceof MyAccountActivity);
        runner.find("You have not said what you offer yet.");
        runner.find("You have not said what you search yet.");

        runner.steps("back", "scroll dashboard", "tap Networking");
        // With no items, the networking screen shows no search list and offers "Edit matches",
        // which leads to My account.
        assertFalse(runner.shows("I search"));
        runner.tap("Edit matches");
        assertTrue(runner.current() instanceof MyAccountActivity);
    }

    @Test
    public void myDocumentsAskForALoginThenDownloadAndOpenTheUsersDocument() throws Exception {
        openEvent101(runner);
        // Without a login, My documents first asks for one. After the login and the event update,
        // the app continues to the documents screen rather than the home.
        openDrawerItem(runner, "My documents");
        assertTrue(runner.current() instanceof LoginActivity);
        logIn(runner, "ana@example.com", "secret123");
        runner.steps("wait", "tap Update event", "wait");
        assertTrue(runner.current() instanceof AttendeeDocumentActivity);

        runner.tap("Your ticket");
        // 0 is the value of Activity.RESULT_CANCELED. The returned intent is the viewer the app
        // started for the downloaded PDF.
        Intent viewer = runner.answer(0, null);
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertTrue(viewer.getData().getPath().endsWith(".pdf"));

        // A download the server refuses is told.
        ValrerenContext.getInstance().getDocumentManager().getFilePath(server.url + "/files/ticket-at-1.pdf", ".pdf").delete();
        runner.steps("server revoke", "tap Your ticket");
        assertTrue(runner.canFind("The document could not be downloaded."));
    }
}
