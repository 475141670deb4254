/*
 * Walks through the content sections of event 101 from its home, one test per kind of section,
 * checking list contents, detail screens, favourites, ratings and the intents sent to other apps.
 * Every test begins with openEventHome. State is read straight from ValrerenContext: favourite
 * asks the favourite manager and text resolves string resources, so menu items are matched by
 * their titles in the app's resources.
 */
package com.valreren.app.activity;

import static com.valreren.app.AppSteps.logInToEvent;
import static com.valreren.app.AppSteps.openEvent101;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.valreren.app.AppRunner;
import com.valreren.app.R;
import com.valreren.app.activity.commentwall.GalleryCommentsActivity;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.parser.gson.GalleryImagesParser;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The content sections of event 101 of app congress, from its home (a tall screen shows every section).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class EventContentTest {

    @Rule
    public final AppRunner.Server server = new AppRunner.Server();

    private final AppRunner runner = new AppRunner();

    @Before
    public void openEventHome() {
        openEvent101(runner);
    }

    /**
     * Asks the favourite manager by type string and id, the stored state behind the add and remove
     * menu items.
     */
    private boolean favourite(String type, String id) {
        return ValrerenContext.getInstance().getFavouriteManager().isFavourite(type, id);
    }

    /**
     * Resolves a string resource, so menu titles are matched without a hard-coded copy of their
     * text.
     */
    private String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void speakersAreSearchedFilteredByTagAndShownWithBioAgendaTagsAndFavourite() {
        // The query martin finds a name written with an accented í, so the search ignores that
        // accent.
        runner.steps("tap Speakers", "tap menu_search", "type search_src_text martin");
        assertTrue(runner.canFind("Jorge Martín") && !runner.canFind("Elena Vidal"));
        // A query with no match shows the Speakers empty-list text.
        runner.step("type search_src_text zzz");
        assertTrue(runner.canFind("There are no Speakers yet."));
        // The query is cleared first, so the Keynote tag alone decides which speakers are listed.
        runner.steps("type search_src_text", "tap active_tag_layout", "tap Keynote");
        assertTrue(runner.canFind("Elena Vidal") && !runner.canFind("Jorge Martín"));

        runner.tap("Elena Vidal");
        assertTrue(runner.current() instanceof SpeakerDetailActivity);
        runner.step("wait");
        // The detail must show the bio, a social link, the speaker's session, its tag and the
        // rating view, after the wait step.
        for (String part : new String[] {"Studies how light affects health.", "Linkedin", "Opening keynote: light and health", "Keynote", "rating"}) {
            runner.find(part);
        }
        // Adding then removing through the menu toggles the stored favourite for sp-1 both ways.
        runner.pickMenu(text(R.string.add_favourite));
        assertTrue(favourite("speaker", "sp-1"));
        runner.pickMenu(text(R.string.remove_favourite));
        assertFalse(favourite("speaker", "sp-1"));
    }

    @Test
    public void aLoggedUserRatesASpeakerOnceAndOnlyWhereRatingsAreOn() {
        logInToEvent(runner, "ana@example.com");
        runner.steps("tap Speakers", "tap Jorge Martín");
        // The first speaker shows no rating view; only the second speaker, where ratings are on,
        // has one.
        assertFalse(runner.canFind("rating"));
        runner.steps("back", "tap Elena Vidal");
        RatingBar stars = (RatingBar) runner.find("rating");
        // Rating 4 asks for confirmation; OK sends it and the success message follows.
        runner.step("rate rating 4");
        runner.find(text(R.string.send_rating));
        runner.tap("OK");
        runner.find(text(R.string.rating_send_success));
        // Once sent, the bar becomes an indicator so no second rating can be given, and 4 is
        // stored under sp-1 in the attendee's ratings, compared with a delta of 0.
        assertTrue(stars.isIndicator());
        assertEquals(4f, ValrerenContext.getInstance().getUserManager().getUser().getAttendee().ratings.get("sp-1").value, 0);
    }

    @Test
    public void sponsorsAreListedUnderTheirTagsAndShownInDetail() {
        runner.tap("Sponsors");
        List<String> rows = new ArrayList<>();
        ViewGroup list = (ViewGroup) runner.find("valreren_list_basic");
        // Each row shows either a visible header, the tag, or a title, so reading whichever is
        // visible gives the tags and sponsors in list order.
        for (int i = 0; i < list.getChildCount(); i++) {
            View header = list.getChildAt(i).findViewById(R.id.header);
            View title = list.getChildAt(i).findViewById(R.id.title);
            rows.add(String.valueOf(((TextView) (header.getVisibility() == View.VISIBLE ? header : title)).getText()));
        }
        assertEquals(List.of("Gold", "Acme Lighting", "Silver", "Northwind Power"), rows);

        runner.tap("Acme Lighting");
        assertTrue(runner.current() instanceof SponsorDetailActivity);
        assertTrue(runner.canFind("Gold sponsor of the congress.") && runner.canFind("Twitter") && runner.canFind("Exhibition hall"));
    }

    @Test
    public void exhibitorsOpenTheirDetailItsMapAndAreMadeFavourite() {
        runner.steps("tap Exhibitors", "tap Lumen Labs");
        assertTrue(runner.current() instanceof ExhibitorDetailActivity);
        // The detail shows the stand text and its room; adding a favourite stores it under type
        // exhibitor and id ex-1.
        assertTrue(runner.canFind("Stand A3: daylight sensors.") && runner.canFind("Room 1"));
        runner.pickMenu(text(R.string.add_favourite));
        assertTrue(favourite("exhibitor", "ex-1"));

        // Tapping the linked map opens MapsDetailActivity titled with that map's name.
        runner.tap("Exhibition hall");
        assertTrue(runner.current() instanceof MapsDetailActivity);
        assertEquals("Exhibition hall", runner.current().getTitle());
    }

    @Test
    public void aMapWithCoordinatesShowsAMarkerThatOpensTheLocationAndOtherwiseItsImage() {
        runner.steps("tap Maps", "tap Exhibition hall");
        // A map without coordinates shows its image view and no map view.
        assertTrue(runner.canFind("image") && !runner.canFind("map"));
        runner.steps("back", "tap Venue");
        Fragment detail = ((FragmentActivity) runner.current()).getSupportFragmentManager().findFragmentById(R.id.detail_fragment);
        List<GoogleMap> maps = new ArrayList<>();
        ((SupportMapFragment) detail.getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                maps.add(googleMap);
            }
        });
        // Exactly one marker, whose snippet is the venue's address text.
        assertEquals(1, maps.get(0).getMarkers().size());
        assertEquals("Paseo de la Castellana 99, Madrid", maps.get(0).getMarkers().get(0).getSnippet());

        // Tapping the venue row sends a VIEW intent whose geo: Uri has the coordinates to six
        // decimals, repeated in the query with the address as label.
        runner.tap("Venue Paseo de la Castellana 99, Madrid");
        Intent geo = runner.lastOutside();
        assertEquals(Intent.ACTION_VIEW, geo.getAction());
        assertEquals("geo:40.416800,-3.703800?q=40.416800,-3.703800(Paseo de la Castellana 99, Madrid)", geo.getDataString());
    }

    @Test
    public void pagesGroupedInCategoriesShowTheirHtmlOrTheirUrlInTheEmbeddedBrowser() {
        runner.tap("Information");
        assertTrue(runner.current() instanceof GroupInCategoriesActivity);
        runner.tap("Practical");
        assertTrue(runner.current() instanceof PageListActivity);
        // The Practical category lists only its own pages; the website page is in the Online
        // category.
        assertTrue(runner.canFind("Welcome") && !runner.canFind("Congress website"));
        runner.tap("Welcome");
        WebView html = (WebView) runner.current().findViewById(R.id.content);
        // HTML pages are loaded with loadDataWithBaseURL, so the shadow's last data holds the page
        // body.
        assertTrue(shadowOf(html).getLastLoadDataWithBaseURL().data.contains("Wi-Fi: congress, password light2024."));

        runner.steps("back", "back", "tap Online", "tap Congress website");
        assertTrue(runner.current() instanceof EmbedBrowserActivity);
        // A page with a URL opens in EmbedBrowserActivity with the page's path as the loaded URL,
        // and back returns to the page list.
        assertTrue(shadowOf((WebView) runner.find("web_view")).getLastLoadedUrl().endsWith("/pages/congress-website"));
        runner.back();
        assertTrue(runner.current() instanceof PageListActivity);
    }

    @Test
    public void socialMediaVideosAndGenericItemsOpenWhatEachOneIs() {
        runner.steps("tap Social media", "tap LinkedIn");
        // A social media entry sends its URL to another app.
        assertEquals("https://www.linkedin.com/company/valreren-example", runner.lastOutside().getDataString());

        String tour = "https://vimeo.com/76979871";
        // A 16x9 frame registered for the video URL lets the shadow media retriever produce a
        // thumbnail; after the list loads, the image cache holds that bitmap under the URL and the
        // row's ImageView shows the same instance.
        Bitmap frame = Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888);
        ShadowMediaMetadataRetriever.addFrame(tour, new HashMap<String, String>(), 1, frame);
        runner.steps("back", "tap Videos", "wait");
        Bitmap thumbnail = (Bitmap) ValrerenContext.getInstance().getImageCache().get(tour);
        assertNotNull(thumbnail);
        // Two getParent calls climb from the title text to its row, whose image view is checked.
        ImageView row = (ImageView) ((View) runner.find("Venue tour").getParent().getParent()).findViewById(R.id.image);
        assertSame(thumbnail, ((BitmapDrawable) row.getDrawable()).getBitmap());
        runner.tap("Venue tour");
        assertEquals(tour, runner.lastOutside().getDataString());

        runner.steps("back", "tap Discover Madrid", "tap The old town");
        assertTrue(runner.current() instanceof GenericItemDetailActivity && runner.canFind("Ten minutes by metro."));
        runner.tap("Share"); // an item tagged evt_share
        assertEquals(Intent.ACTION_SEND, runner.lastOutside().getAction());
        // trim lets the check ignore any whitespace around the shared text.
        assertEquals("Ten minutes by metro.", runner.lastOutside().getStringExtra(Intent.EXTRA_TEXT).trim());
        // This item with a document shows a Documents block and no Videos; the next item is the
        // other way round.
        runner.steps("back", "tap City guide");
        assertTrue(runner.canFind("Documents") && !runner.canFind("Videos"));
        runner.steps("tap color", "wait"); // its document's row: downloaded and opened in a viewer
        assertEquals("application/pdf", runner.lastOutside().getType());
        runner.steps("back", "tap Madrid in a minute");
        assertTrue(runner.canFind("Videos") && !runner.canFind("Documents"));
        runner.steps("back", "tap Tourist office");
        // An item pointing at a page opens the embedded browser on that page's path.
        assertTrue(shadowOf((WebView) runner.find("web_view")).getLastLoadedUrl().endsWith("/pages/tourist-office"));
        runner.steps("back", "tap Retiro park");
        assertTrue(runner.canFind("A walk after the sessions.") && runner.canFind("lat/lng: (40.4153,-3.6845) zoom 13.0"));
        runner.tap("Retiro park"); // its marker, not the header of the same text
        // The marker's geo: Uri starts with the item's coordinates to six decimals.
        assertTrue(runner.lastOutside().getDataString().startsWith("geo:40.415300,-3.684500"));
    }

    @Test
    public void theGallerySectionShowsItsImagesByCategoryAndOpensOneInFull() {
        runner.tap("Gallery");
        assertTrue(runner.current() instanceof GalleryCommentsActivity);
        GridView grid = (GridView) runner.find("gallery_grid");
        List<String> titles = new ArrayList<>();
        // Titles are read from the adapter's GalleryImagesParser.Image items, not from views, so
        // the whole list is covered even if some cells are off screen.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            titles.add(((GalleryImagesParser.Image) grid.getAdapter().getItem(i)).title);
        }
        // Newest order first within each category, the uncategorised ones last.
        assertEquals(List.of("Workshop", "Exhibition", "Opening", "The team"), titles);

        // The first cell opens ShowImageActivity with a url extra pointing at that image.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        runner.settle();
        assertTrue(runner.current() instanceof ShowImageActivity);
        assertTrue(runner.current().getIntent().getStringExtra("url").contains("gallery-workshop"));
    }
}
