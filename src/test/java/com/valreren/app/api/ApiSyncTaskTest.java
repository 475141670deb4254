/*
 * Runs ApiSyncTask directly, without screens, for event 101 of congress after
 * useCongressPrivateConfig sets up the context, then queries what it stored. The sync runs twice
 * so the checks also show that a second install replaces the first, and a run with an unknown id
 * must fail. Reads go through the same repositories, filters and AgendaItemManager grouping the
 * screens use, and titlesOf sorts titles so repository order doesn't matter.
 */
package com.valreren.app.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.valreren.app.AppRunner;
import com.valreren.app.AppSteps;
import com.valreren.app.adapter.header.AgendaDayHeader;
import com.valreren.app.api.exception.ApiException;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.event.SynAppEventEvent;
import com.valreren.app.filter.Filter;
import com.valreren.app.filter.SearchFilter;
import com.valreren.app.filter.Tag2Filter;
import com.valreren.app.manager.DatabaseManager;
import com.valreren.app.model.AgendaItem;
import com.valreren.app.model.AppEvent;
import com.valreren.app.model.Speaker;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * The event sync of the seed's event 101 (app congress) installed into the database as the app does it, and read
 * back through the repositories and managers the screens use.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiSyncTaskTest {

    @Rule
    public final AppRunner.Server server = new AppRunner.Server();

    private ValrerenContext valrerenContext;

    @Before
    public void setUp() {
        valrerenContext = AppSteps.useCongressPrivateConfig(true);
    }

    @Test
    public void syncedEventIsInstalledOnceAndReadBackByTheScreensQueries() throws Exception {
        AppEvent chosen = new AppEvent();
        chosen.id = "101";
        chosen.previewCode = "PREVIEW";
        // The first sync installs the event and the second must replace it; its result event
        // becomes the current event, as it would in the app.
        new ApiSyncTask(null, chosen).action();
        SynAppEventEvent synced = (SynAppEventEvent) new ApiSyncTask(null, chosen).action();
        valrerenContext.setCurrentAppEvent(synced.getEvent());
        DatabaseManager db = valrerenContext.getDatabaseManager();

        AppEvent stored = (AppEvent) db.getAppEventRepository().findOneById("101");
        assertEquals("Lighting Congress", stored.name);
        assertTrue(stored.downloaded);
        // The chosen event's preview code survives into the stored row, and the updating flag is
        // cleared after a sync.
        assertEquals("PREVIEW", stored.previewCode);
        assertFalse(ValrerenContext.getIsUpdating());
        AppEvent unknown = new AppEvent();
        unknown.id = "999";
        // An event the server doesn't know raises ApiException, and the updating flag is still
        // cleared afterwards.
        assertThrows(ApiException.class, () -> new ApiSyncTask(null, unknown).action());
        assertFalse(ValrerenContext.getIsUpdating());

        // the second sync replaced the first: nothing twice
        ArrayList<AgendaItem> agenda = db.getAgendaRepository().getAllByFilter("101", new HashMap<String, Filter>());
        // Four agenda items with no filter show that the second sync didn't duplicate them; the
        // speakers section sits at position 2.
        assertEquals(4, agenda.size());
        assertEquals(2, db.getSectionRepository().findOneByType("speakers", "101").position.intValue());

        // groupInDays interleaves AgendaDayHeader rows with the items, so counting the headers
        // gives the number of days, 3 here.
        int days = 0;
        for (Object row : valrerenContext.getAgendaItemManager().groupInDays(agenda)) {
            days += row instanceof AgendaDayHeader ? 1 : 0;
        }
        assertEquals(3, days);

        HashMap<String, Filter> byTag = new HashMap<>();
        // The tag filter keeps only the items tagged t-room1.
        byTag.put("FILTER_TYPE_TAG", new Tag2Filter(db.getTag2AgendaItemRepository(), "t-room1"));
        assertEquals(Arrays.asList("Opening keynote: light and health", "Panel: smart buildings"),
                titlesOf(db.getAgendaRepository().getAllByFilter("101", byTag)));

        HashMap<String, Filter> search = new HashMap<>();
        // A search for martin matches one speaker, sp-2, and try-with-resources closes the cursor.
        search.put("FILTER_TYPE_QUERY", new SearchFilter("martin"));
        try (Cursor speakers = db.getSpeakerRepository().getAllByFilterCursor("101", search)) {
            assertEquals(1, speakers.getCount());
            speakers.moveToFirst();
            assertEquals("sp-2", speakers.getString(speakers.getColumnIndex("_id")));
        }

        // findBySpeaker returns the same two sessions for sp-1.
        Speaker elena = db.getSpeakerRepository().findOneById("sp-1");
        assertEquals(Arrays.asList("Opening keynote: light and health", "Panel: smart buildings"),
                titlesOf(db.getAgendaRepository().findBySpeaker(elena, "101")));
    }

    /**
     * Sorts the titles so the assertions don't depend on the order the repository returns.
     */
    private static List<String> titlesOf(List<?> items) {
        List<String> titles = new ArrayList<>();
        for (Object item : items) {
            titles.add(((AgendaItem) item).title);
        }
        Collections.sort(titles);
        return titles;
    }
}
