package com.valreren.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.RatingBar;

import com.valreren.app.AppRunner;
import com.valreren.app.api.ApiAttendeeProfileTask;
import com.valreren.app.application.ValrerenContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Locale;
import java.util.TimeZone;

import stubs.server.ApiServer;

/**
 * The agenda of event 101 of app congress (a-1 keynote today 09:30-10:30, a-2 workshop yesterday, a-3 panel today
 * 10:00-11:00, a-4 closing tomorrow): its list and filters, my agenda, an item's detail, its rating, and the
 * favourites, as a user reaches them from the event's home.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class AgendaTest {

    static final ZoneId MADRID = ZoneId.of("Europe/Madrid");
    static final String KEYNOTE = "Opening keynote: light and health";
    static final String WORKSHOP = "Workshop: tuning LED drivers";
    static final String PANEL = "Panel: smart buildings";
    static final String CLOSING = "Closing and drinks";

    private final TimeZone deviceZone = TimeZone.getDefault();

    @Before
    public void startServer() {
        AppRunner.startServer();
    }

    @After
    public void stopServer() {
        ApiServer.stop();
        TimeZone.setDefault(deviceZone);
    }

    /** App congress downloaded by its code and event 101 downloaded from all events: the event's home. */
    static AppRunner openCongress() {
        AppRunner runner = new AppRunner();
        runner.launch();
        runner.type("app_code", "CONGRESS");
        runner.tap("button");
        runner.tap("download");
        runner.step("wait");
        runner.tap("Lighting Congress");
        runner.tap("Download event");
        runner.step("wait");
        assertTrue(runner.current() instanceof HomeActivity);
        return runner;
    }

    /** Private app summit downloaded by its code and opened by ana: the home of its one event, 201. */
    static AppRunner openSummit() {
        AppRunner runner = new AppRunner();
        runner.launch();
        runner.type("app_code", "SUMMIT");
        runner.tap("button");
        runner.tap("download");
        runner.step("wait");
        runner.type("username", "ana@example.com");
        runner.type("password", "secret123");
        runner.tap("Login");
        runner.tap("Update event");
        runner.step("wait");
        assertTrue(runner.current() instanceof HomeActivity);
        return runner;
    }

    /** Ana logs in from the home's drawer, accepting the terms, and gets the event's content for her. */
    static void logIn(AppRunner runner) {
        runner.pickMenu("home");
        runner.step("wait 1");
        runner.tap("Login");
        runner.tap("Login");
        runner.type("username", "ana@example.com");
        runner.type("password", "secret123");
        runner.tap("accept_terms_button_check");
        runner.tap("Accept");
        runner.tap("Login");
        runner.tap("Update event");
        runner.step("wait");
        assertTrue(runner.current() instanceof HomeActivity);
    }

    static boolean shows(AppRunner runner, String text) {
        return runner.screen().contains("\"" + text + "\"");
    }

    private static String day(int fromToday) {
        return String.valueOf(LocalDate.now(MADRID).plusDays(fromToday).getDayOfMonth());
    }

    @Test
    public void agendaIsFilteredByDayTagAndSearchAndKeepsMyAgenda() {
        AppRunner runner = openCongress();
        runner.tap("Agenda");
        assertTrue(runner.current() instanceof AgendaListActivity);
        assertTrue(shows(runner, KEYNOTE) && shows(runner, WORKSHOP) && shows(runner, PANEL) && shows(runner, CLOSING));

        runner.tap("active_day_layout");
        runner.tap(day(0));
        assertTrue(shows(runner, KEYNOTE) && shows(runner, PANEL));
        assertFalse(shows(runner, WORKSHOP) || shows(runner, CLOSING));
        runner.tap("active_tag_layout");
        runner.tap("Keynote");
        assertTrue(shows(runner, KEYNOTE));
        assertFalse(shows(runner, PANEL));
        runner.tap("active_day_layout");
        runner.tap("All days");
        runner.tap("active_tag_layout");
        runner.tap("All tags");

        runner.tap("menu_search");
        runner.type("search_src_text", "panel");
        assertTrue(shows(runner, PANEL));
        assertFalse(shows(runner, KEYNOTE) || shows(runner, WORKSHOP));
        runner.type("search_src_text", "");

        runner.longTap(WORKSHOP);
        runner.tap("myAgendaButton");
        assertEquals("My Agenda", runner.current().getTitle().toString());
        assertTrue(shows(runner, WORKSHOP));
        assertFalse(shows(runner, KEYNOTE) || shows(runner, PANEL));
        runner.longTap(WORKSHOP);
        assertFalse(shows(runner, WORKSHOP));
        assertTrue(shows(runner, "There is nothing in My Agenda yet. Long-press an item to add it."));

        runner.tap("agendaButton");
        assertTrue(shows(runner, KEYNOTE) && shows(runner, WORKSHOP));
    }

    @Test
    public void anAgendaGroupedInCategoriesListsOneCategorysItemsAndTags() {
        AppRunner runner = openSummit();
        runner.tap("Agenda");
        assertTrue(runner.current() instanceof GroupInCategoriesActivity);
        runner.tap("Plans");
        assertTrue(runner.current() instanceof AgendaListActivity);
        assertTrue(shows(runner, "Partner plans for next year"));
        assertFalse(shows(runner, "Partner dinner"));
        runner.tap("active_tag_layout");
        assertTrue(shows(runner, "Strategy"));
        assertFalse(shows(runner, "Evening"));
    }

    @Test
    public void anItemOverlappingMyAgendaIsAddedOnlyOnceConfirmed() {
        AppRunner runner = openCongress();
        runner.tap("Agenda");
        runner.longTap(KEYNOTE);
        runner.longTap(CLOSING);
        assertFalse(shows(runner, "This item overlaps another one in My Agenda. Add it anyway?"));

        runner.longTap(PANEL);
        assertTrue(shows(runner, "This item overlaps another one in My Agenda. Add it anyway?"));
        runner.tap("Cancel");
        assertFalse(ValrerenContext.getInstance().getFavouriteManager().isFavourite("agenda_item", "a-3"));
        runner.longTap(PANEL);
        runner.tap("Add");
        assertTrue(ValrerenContext.getInstance().getFavouriteManager().isFavourite("agenda_item", "a-3"));

        runner.tap("myAgendaButton");
        assertTrue(shows(runner, KEYNOTE) && shows(runner, PANEL) && shows(runner, CLOSING));
        assertFalse(shows(runner, WORKSHOP));
    }

    @Test
    public void detailShowsTheItemInTheEventsTimeZoneAndActsOnIt() {
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        AppRunner runner = openCongress();
        runner.tap("Agenda");
        runner.tap(KEYNOTE);
        assertTrue(runner.current() instanceof AgendaDetailActivity);
        assertTrue(shows(runner, LocalDate.now(MADRID).format(DateTimeFormatter.ofPattern("MMMM d, yyyy", Locale.US))));
        assertTrue(shows(runner, "09:30 - 10:30"));
        for (String part : new String[]{"How light shapes our days.", "Elena Vidal", "Exhibition hall", "Keynote slides",
                "Keynote poll", "Keynote", "Room 1", "Ask the speaker"}) {
            assertTrue(part, runner.screen().contains("\"" + part));
        }

        runner.pickMenu("Add to calendar");
        Intent calendar = runner.answer(Activity.RESULT_CANCELED, null);
        assertEquals(Intent.ACTION_EDIT, calendar.getAction());
        assertEquals(KEYNOTE, calendar.getStringExtra("title"));
        assertEquals(LocalDate.now(MADRID).atTime(9, 30).atZone(MADRID).toInstant().toEpochMilli(), calendar.getLongExtra("beginTime", 0));
        assertEquals(LocalDate.now(MADRID).atTime(10, 30).atZone(MADRID).toInstant().toEpochMilli(), calendar.getLongExtra("endTime", 0));
        assertEquals("Europe/Madrid", calendar.getStringExtra("eventTimezone"));

        runner.pickMenu("Add to My Agenda");
        assertTrue(ValrerenContext.getInstance().getFavouriteManager().isFavourite("agenda_item", "a-1"));
        runner.pickMenu("Remove from My Agenda");
        assertFalse(ValrerenContext.getInstance().getFavouriteManager().isFavourite("agenda_item", "a-1"));

        runner.tap("Best talk");
        assertTrue(runner.current() instanceof VotingTrackActivity);
        assertTrue(shadowOf((WebView) runner.find("web_view")).getLastLoadedUrl().endsWith("/pages/vote-best-talk"));
    }

    /** Touches the stars at a fraction of the bar's width, as a finger would. */
    private static void touch(AppRunner runner, View bar, float fraction) {
        float x = bar.getWidth() * fraction;
        long time = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, 1, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_UP, x, 1, 0));
        runner.settle();
    }

    @Test
    public void aRatingIsSentOnceConfirmedAndTheServerKeepsALoggedUsers() throws Exception {
        AppRunner runner = openCongress();
        runner.tap("Agenda");
        runner.tap(KEYNOTE);
        touch(runner, runner.find("rating"), 0.75f);
        runner.tap("OK");
        assertTrue(shows(runner, "Log in to do this."));
        runner.tap("OK");
        assertFalse(ValrerenContext.getInstance().getUserManager().getUser().getAttendee().ratings.containsKey("a-1"));
        runner.back();
        runner.back();

        logIn(runner);
        runner.tap("Agenda");
        runner.tap(KEYNOTE);
        RatingBar stars = (RatingBar) runner.find("rating");
        touch(runner, stars, 0.75f);
        runner.tap("Cancel");
        assertEquals(0f, stars.getRating(), 0f);

        touch(runner, stars, 0.75f);
        assertTrue(shows(runner, "Do you want to send your rating?"));
        runner.tap("OK");
        assertTrue(shows(runner, "Thank you for your rating."));
        runner.tap("OK");
        assertTrue(stars.isIndicator());
        assertEquals(4f, stars.getRating(), 0f);

        new ApiAttendeeProfileTask(null).execute().get();
        runner.settle();
        assertEquals(4f, ValrerenContext.getInstance().getUserManager().getUser().getAttendee().ratings.get("a-1").value, 0f);
    }

    @Test
    public void favouritesListEachKindAndOpenTheirDetails() {
        AppRunner runner = openCongress();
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
        String[][] rows = {{"Elena Vidal", "SpeakerDetailActivity"}, {KEYNOTE, "AgendaDetailActivity"},
                {"Lumen Labs", "ExhibitorDetailActivity"}, {"Ana García", "AttendeeDetailActivity"},
                {"Acme Lighting", "SponsorDetailActivity"}};
        for (String[] row : rows) {
            runner.tap(row[0]);
            assertEquals(row[1], runner.current().getClass().getSimpleName());
            runner.back();
        }
        String list = runner.screen();
        assertTrue(list.indexOf("Speakers") < list.indexOf("Elena Vidal") && list.indexOf("Elena Vidal") < list.indexOf("\"Agenda\"")
                && list.indexOf(KEYNOTE) < list.indexOf("Exhibitors") && list.indexOf("Lumen Labs") < list.indexOf("Attendees")
                && list.indexOf("Ana García") < list.indexOf("Sponsors"));
        assertFalse(shows(runner, "Brightway") || shows(runner, "Jorge Martín") || shows(runner, WORKSHOP));
    }
}
