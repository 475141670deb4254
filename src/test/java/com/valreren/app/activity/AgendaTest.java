/*
 * Robolectric tests that use event 101's agenda as a user reaches it: the list and its day, tag
 * and search filters, My Agenda and its overlap warning, the detail shown in the event's time
 * zone, rating and favourites. Item days are relative to the current date, so expected day numbers
 * and times are computed at run time from the current date in MADRID. The constants and openSummit
 * are shared with AgendaQuestionsTest. One test changes the JVM's default time zone and relies on
 * resetTimeZone to put it back after every test.
 */
package com.valreren.app.activity;

import static com.valreren.app.AppSteps.logInToEvent;
import static com.valreren.app.AppSteps.openApp;
import static com.valreren.app.AppSteps.openEvent101;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.RatingBar;

import com.valreren.app.AppRunner;
import com.valreren.app.api.ApiAttendeeProfileTask;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.model.AgendaItem;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The agenda of event 101 of app congress (a-1 keynote today 09:30-10:30, a-2 workshop yesterday, a-3 panel today
 * 10:00-11:00, a-4 closing tomorrow): its list and filters, my agenda, an item's detail, its rating, and the
 * favourites, as a user reaches them from the event's home.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class AgendaTest {

    /**
     * Every expected date, day chip and epoch time is computed in this zone, so the checks do not
     * depend on the device's zone.
     */
    static final ZoneId MADRID = ZoneId.of("Europe/Madrid");
    /**
     * Row titles exactly as the agenda list shows them; they are used both to tap rows and to
     * check which rows are shown.
     */
    static final String KEYNOTE = "Opening keynote: light and health";
    static final String WORKSHOP = "Workshop: tuning LED drivers";
    static final String PANEL = "Panel: smart buildings";
    static final String CLOSING = "Closing and drinks";

    @Rule
    public final AppRunner.Server server = new AppRunner.Server();

    /**
     * Read when the test instance is built, before any test changes the default, so resetTimeZone
     * restores what the JVM had.
     */
    private final TimeZone deviceZone = TimeZone.getDefault();
    private final AppRunner runner = new AppRunner();

    /**
     * Without this reset, the New York zone set by the detail test would stay in effect for the
     * tests that run after it in the same JVM.
     */
    @After
    public void resetTimeZone() {
        TimeZone.setDefault(deviceZone);
    }

    /** Private app summit downloaded by its code and opened by ana: the home of its one event, 201. */
    static void openSummit(AppRunner runner) {
        // The private app opens on its login screen, so the credentials are typed before "Update
        // event", and the final wait lets the event download finish before the home is checked.
        openApp(runner, "SUMMIT");
        runner.steps("type username ana@example.com", "type password secret123", "tap Login", "tap Update event", "wait");
        assertTrue(runner.current() instanceof HomeActivity);
    }

    /**
     * Returns the day-of-month number that the day chips use as their label. plusDays rolls over
     * the month, so if today in Madrid is the 31st, day(1) gives "1", not "32".
     */
    private static String day(int fromToday) {
        return String.valueOf(LocalDate.now(MADRID).plusDays(fromToday).getDayOfMonth());
    }

    @Test
    public void agendaIsFilteredByDayTagAndSearchAndKeepsMyAgenda() {
        openEvent101(runner);
        runner.tap("Agenda");
        assertTrue(runner.current() instanceof AgendaListActivity);
        assertTrue(runner.shows(KEYNOTE) && runner.shows(WORKSHOP) && runner.shows(PANEL) && runner.shows(CLOSING));
        // Hours are grouped in time order, whatever the order of the items
        AgendaItem early = new AgendaItem();
        AgendaItem late = new AgendaItem();
        early.dateFrom = Date.from(LocalDate.of(2026, 12, 19).atTime(8, 0).atZone(MADRID).toInstant());
        late.dateFrom = Date.from(LocalDate.of(2026, 12, 19).atTime(10, 30).atZone(MADRID).toInstant());
        // List.of returns an immutable list, so the items are copied into an ArrayList before
        // being handed to groupInDays.
        List<?> rows = ValrerenContext.getInstance().getAgendaItemManager().groupInDays(new ArrayList<>(List.of(late, early)));
        assertEquals(early, rows.get(2));

        // The day filter set to today keeps the keynote and the panel. The tag filter then narrows
        // that same result further, which shows the two filters combine.
        runner.tap("active_day_layout");
        runner.tap(day(0));
        assertTrue(runner.shows(KEYNOTE) && runner.shows(PANEL));
        assertFalse(runner.shows(WORKSHOP) || runner.shows(CLOSING));
        runner.tap("active_tag_layout");
        runner.tap("Keynote");
        assertTrue(runner.shows(KEYNOTE));
        assertFalse(runner.shows(PANEL));
        // Both filters go back to "All" so that the search runs over the whole agenda.
        runner.tap("active_day_layout");
        runner.tap("All days");
        runner.tap("active_tag_layout");
        runner.tap("All tags");

        runner.tap("menu_search");
        runner.type("search_src_text", "panel");
        assertTrue(runner.shows(PANEL));
        assertFalse(runner.shows(KEYNOTE) || runner.shows(WORKSHOP));
        // An empty search text brings back the full list for the My Agenda steps.
        runner.type("search_src_text", "");

        // A long press toggles an item's place in My Agenda. The second long press, made inside My
        // Agenda, removes the item and leaves the empty-state hint.
        runner.longTap(WORKSHOP);
        runner.tap("myAgendaButton");
        assertEquals("My Agenda", runner.current().getTitle().toString());
        assertTrue(runner.shows(WORKSHOP));
        assertFalse(runner.shows(KEYNOTE) || runner.shows(PANEL));
        runner.longTap(WORKSHOP);
        assertFalse(runner.shows(WORKSHOP));
        assertTrue(runner.shows("There is nothing in My Agenda yet. Long-press an item to add it."));

        // This button leaves My Agenda and shows the full agenda again.
        runner.tap("agendaButton");
        assertTrue(runner.shows(KEYNOTE) && runner.shows(WORKSHOP));
    }

    /** The day chips in a language whose short weekday names have fewer than three letters. */
    @Test
    @Config(qualifiers = "+zh")
    public void theDayFilterWorksInALanguageWithShortDayNames() {
        openEvent101(runner);
        // day(0) is a plain number and is the same whatever the language, so the same chip tap
        // works here.
        runner.steps("tap Agenda", "tap active_day_layout", "tap " + day(0));
        assertTrue(runner.shows(KEYNOTE));
        assertFalse(runner.shows(WORKSHOP));
    }

    @Test
    public void anAgendaGroupedInCategoriesListsOneCategorysItemsAndTags() {
        // The summit's agenda opens on its categories first, and each category opens a list
        // holding only that category's items and tags.
        openSummit(runner);
        runner.tap("Agenda");
        assertTrue(runner.current() instanceof GroupInCategoriesActivity);
        runner.tap("Plans");
        assertTrue(runner.current() instanceof AgendaListActivity);
        assertTrue(runner.shows("Partner plans for next year"));
        assertFalse(runner.shows("Partner dinner"));
        runner.tap("active_tag_layout");
        assertTrue(runner.shows("Strategy"));
        assertFalse(runner.shows("Evening"));

        // A tag picked in one category leaves the next unfiltered
        runner.tap("Strategy");
        runner.back();
        runner.tap("Social");
        assertTrue(runner.shows("Partner dinner"));
        // Its session names no speakers and no files
        runner.tap("Partner dinner");
        assertTrue(runner.current() instanceof AgendaDetailActivity);
    }

    @Test
    public void anItemOverlappingMyAgendaIsAddedOnlyOnceConfirmed() {
        openEvent101(runner);
        runner.tap("Agenda");
        // The keynote (09:30-10:30 today) and the closing (tomorrow) do not overlap, so both are
        // added without the warning.
        runner.longTap(KEYNOTE);
        runner.longTap(CLOSING);
        assertFalse(runner.shows("This item overlaps another one in My Agenda. Add it anyway?"));

        // The panel starts at 10:00, before the keynote ends at 10:30, so adding it asks for
        // confirmation.
        runner.longTap(PANEL);
        assertTrue(runner.shows("This item overlaps another one in My Agenda. Add it anyway?"));
        runner.tap("Cancel");
        // The same from a detail opened with no section, as an agenda row of an event without an agenda section opens it.
        runner.current().startActivity(new Intent(runner.current(), AgendaDetailActivity.class).putExtra("id", "a-3"));
        // settle lets the started detail open before its menu is used.
        runner.settle();
        runner.pickMenu("Add to favourites");
        assertTrue(runner.shows("This item overlaps another one in My Agenda. Add it anyway?"));
        runner.tap("Cancel");
        runner.back();
        // Cancel in the list and Cancel in the detail both leave the panel out of My Agenda; only
        // the Add answer at the next step stores it.
        assertFalse(ValrerenContext.getInstance().getFavouriteManager().isFavourite("agenda_item", "a-3"));
        runner.longTap(PANEL);
        runner.tap("Add");
        assertTrue(ValrerenContext.getInstance().getFavouriteManager().isFavourite("agenda_item", "a-3"));

        runner.tap("myAgendaButton");
        assertTrue(runner.shows(KEYNOTE) && runner.shows(PANEL) && runner.shows(CLOSING));
        assertFalse(runner.shows(WORKSHOP));
    }

    @Test
    public void detailShowsTheItemInTheEventsTimeZoneAndActsOnIt() {
        // The device zone is changed before the event opens. The detail must still show the Madrid
        // date and "09:30 - 10:30", which in New York's zone would read several hours earlier.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        openEvent101(runner);
        runner.tap("Agenda");
        runner.tap(KEYNOTE);
        assertTrue(runner.current() instanceof AgendaDetailActivity);
        assertTrue(runner.shows(LocalDate.now(MADRID).format(DateTimeFormatter.ofPattern("MMMM d, yyyy", Locale.US))));
        assertTrue(runner.shows("09:30 - 10:30"));
        for (String part : new String[]{"How light shapes our days.", "Elena Vidal", "Exhibition hall", "Keynote slides",
                "Keynote poll", "Keynote", "Room 1", "Ask the speaker"}) {
            // The screen dump quotes each text, so matching a quote followed by part requires the
            // text to begin with part rather than just contain it.
            assertTrue(part, runner.screen().contains("\"" + part));
        }

        runner.pickMenu("Add to calendar");
        // The intent checked is the one the calendar menu started. Its begin and end are the epoch
        // milliseconds of the Madrid times, and it carries the event's zone id.
        Intent calendar = runner.answer(Activity.RESULT_CANCELED, null);
        assertEquals(Intent.ACTION_EDIT, calendar.getAction());
        assertEquals(KEYNOTE, calendar.getStringExtra("title"));
        assertEquals(LocalDate.now(MADRID).atTime(9, 30).atZone(MADRID).toInstant().toEpochMilli(), calendar.getLongExtra("beginTime", 0));
        assertEquals(LocalDate.now(MADRID).atTime(10, 30).atZone(MADRID).toInstant().toEpochMilli(), calendar.getLongExtra("endTime", 0));
        assertEquals("Europe/Madrid", calendar.getStringExtra("eventTimezone"));

        // The menu label flips after each choice, so it reads "Add" before the item is stored and
        // "Remove" after.
        runner.pickMenu("Add to My Agenda");
        assertTrue(ValrerenContext.getInstance().getFavouriteManager().isFavourite("agenda_item", "a-1"));
        runner.pickMenu("Remove from My Agenda");
        assertFalse(ValrerenContext.getInstance().getFavouriteManager().isFavourite("agenda_item", "a-1"));

        // This link opens a web page in VotingTrackActivity, and the shadow WebView reports the
        // URL it last loaded.
        runner.tap("Best talk");
        assertTrue(runner.current() instanceof VotingTrackActivity);
        assertTrue(shadowOf((WebView) runner.find("web_view")).getLastLoadedUrl().endsWith("/pages/vote-best-talk"));
    }

    /** Touches the stars at a fraction of the bar's width, as a finger would. */
    @Test
    public void aRatingIsSentOnceConfirmedAndTheServerKeepsALoggedUsers() throws Exception {
        openEvent101(runner);
        runner.tap("Agenda");
        runner.tap(KEYNOTE);
        // With no login, OK on the send question leads to a login prompt, and no rating for a-1 is
        // stored on the user.
        runner.step("rate rating 4");
        runner.tap("OK");
        assertTrue(runner.shows("Log in to do this."));
        runner.tap("OK");
        assertFalse(ValrerenContext.getInstance().getUserManager().getUser().getAttendee().ratings.containsKey("a-1"));
        // Two Backs return to the event home, where logInToEvent starts.
        runner.back();
        runner.back();

        logInToEvent(runner, "ana@example.com");
        runner.tap("Agenda");
        runner.tap(KEYNOTE);
        // The bar is kept so its state can be read after the dialogs close.
        RatingBar stars = (RatingBar) runner.find("rating");
        runner.cover();
        runner.step("rate rating 4");
        // Cancelling the confirmation puts the bar back to zero stars.
        runner.tap("Cancel");
        assertEquals(0f, stars.getRating(), 0f);

        runner.step("rate rating 4");
        assertTrue(runner.shows("Do you want to send your rating?"));
        runner.tap("OK");
        assertTrue(runner.shows("Thank you for your rating."));
        runner.tap("OK");
        // Once sent, the bar turns read-only and keeps the four stars.
        assertTrue(stars.isIndicator());
        assertEquals(4f, stars.getRating(), 0f);

        // The profile is fetched again from the server, and get() waits for it, so the stored
        // rating shows that the server kept it for the logged-in user.
        new ApiAttendeeProfileTask(null).execute().get();
        runner.settle();
        assertEquals(4f, ValrerenContext.getInstance().getUserManager().getUser().getAttendee().ratings.get("a-1").value, 0f);
    }

    @Test
    public void favouritesListEachKindAndOpenTheirDetails() {
        // Builds one favourite of each kind: the keynote through its menu, then the first row's
        // favourite button in each of four lists. The expected names below depend on which row
        // each list puts first.
        openEvent101(runner);
        runner.tap("Agenda");
        runner.tap(KEYNOTE);
        runner.pickMenu("Add to My Agenda");
        runner.back();
        runner.back();
        runner.tap("Speakers");
        runner.tap("favouriteButtonArea");
        runner.back();
        runner.tap("Exhibitors");
        runner.tap("favouriteButtonArea");
        runner.back();
        runner.tap("Sponsors");
        runner.tap("favouriteButtonArea");
        runner.back();
        runner.tap("Attendees");
        runner.tap("favouriteButtonArea");
        runner.back();

        runner.tap("My favourites");
        assertTrue(runner.current() instanceof FavouriteListActivity);
        // Each pair is a row text and the simple class name of the detail screen that tapping it
        // should open.
        String[][] rows = {{"Elena Vidal", "SpeakerDetailActivity"}, {KEYNOTE, "AgendaDetailActivity"},
                {"Lumen Labs", "ExhibitorDetailActivity"}, {"Ana García", "AttendeeDetailActivity"},
                {"Acme Lighting", "SponsorDetailActivity"}};
        for (String[] row : rows) {
            runner.tap(row[0]);
            assertEquals(row[1], runner.current().getClass().getSimpleName());
            runner.back();
        }
        // Order checks on the screen dump: each kind's header comes before its favourite, and the
        // kinds follow one another as Speakers, Agenda, Exhibitors, Attendees, Sponsors.
        String list = runner.screen();
        assertTrue(list.indexOf("Speakers") < list.indexOf("Elena Vidal") && list.indexOf("Elena Vidal") < list.indexOf("\"Agenda\"")
                && list.indexOf(KEYNOTE) < list.indexOf("Exhibitors") && list.indexOf("Lumen Labs") < list.indexOf("Attendees")
                && list.indexOf("Ana García") < list.indexOf("Sponsors"));
        // Rows that were never made favourites must not appear.
        assertFalse(runner.shows("Brightway") || runner.shows("Jorge Martín") || runner.shows(WORKSHOP));
    }
}
