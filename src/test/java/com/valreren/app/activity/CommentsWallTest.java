/*
 * Drives the comment wall of event 101 through AppRunner while a second account posts and reads
 * comments straight against the stub server's API, so each test checks both what the screen shows
 * and what the server stored. Every test starts from openEventAndLogIn. The luis helper fetches
 * the second account's token on first use and reuses it for every later POST. eventWall parses the
 * server's first wall page, so assertions can read the newest comment without going through the
 * UI.
 */
package com.valreren.app.activity;

import static com.valreren.app.AppSteps.badge;
import static com.valreren.app.AppSteps.logInToEvent;
import static com.valreren.app.AppSteps.openEvent101;
import static com.valreren.app.AppSteps.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.util.Base64;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valreren.app.AppRunner;
import com.valreren.app.AppSteps;
import com.valreren.app.R;
import com.valreren.app.activity.commentwall.ImageCommentActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;

import stubs.server.ApiServer;

/**
 * The comment wall of event 101 of app congress, with ana logged in; luis writes from another device through the
 * server's API.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentsWallTest {

    /**
     * Supplies the url that luis and eventWall post to; ApiServer.stop is called at the end of the
     * first test to make a send fail.
     */
    @Rule
    public final AppRunner.Server server = new AppRunner.Server();

    private final AppRunner runner = new AppRunner();
    /**
     * Null until the first luis call, then kept, so only one token request is made per test
     * instance.
     */
    private String luisToken;

    @Before
    public void openEventAndLogIn() {
        // The event is opened first because the login that follows is done to that event.
        openEvent101(runner);
        logInToEvent(runner, "ana@example.com");
    }

    @Test
    public void wallFromItsSectionShowsCommentsSendsOnlyTextAndBringsOthersNewOnes() throws Exception {
        // Logging in counted the comments others wrote (3), shown on the wall's tile until the wall is seen.
        runner.step("scroll dashboard");
        assertEquals("3", badge(runner, "Comment wall"));
        runner.tap("Comment wall");
        assertTrue(runner.current() instanceof CommentsWallActivity);
        runner.find("Great start! The venue looks amazing.");
        runner.find("The exhibition hall");
        runner.back();
        // badge gives null once the wall was visited, so the unseen count does not stay at 3.
        assertNull(badge(runner, "Comment wall"));

        runner.tap("Comment wall");
        // A body of only spaces is not sent: afterwards the server's wall still reports a
        // total_count of 2.
        runner.type("new_comment_text_edit", "   ");
        runner.tap("new_comment_button");
        assertEquals(2, eventWall().get("metadata").getAsJsonObject().get("total_count").getAsInt());

        runner.type("new_comment_text_edit", "See you at the keynote");
        runner.tap("new_comment_button");
        runner.find("See you at the keynote");
        // The field is emptied only after a confirmed send; compare the last step, where the text
        // stays after a failed one.
        assertEquals("", runner.text("new_comment_text_edit"));
        // Index 0 of content is the newest comment, so this checks the body just sent and that the
        // server credited it to the logged-in user, not to the luis account.
        JsonObject newest = eventWall().getAsJsonArray("content").get(0).getAsJsonObject();
        assertEquals("See you at the keynote", newest.get("body").getAsString());
        assertEquals("Ana García", newest.getAsJsonObject("author").get("name").getAsString());

        // This body is URL-encoded because it has spaces; the next one is written already encoded,
        // with + for spaces.
        luis("/api/comment/101/create", "comment%5Bbody%5D=" + URLEncoder.encode("Coffee is served in hall B", "UTF-8"));
        // A comment posted from outside appears only after the runner's wait step, not right after
        // it is created.
        runner.step("wait 10");
        runner.find("Coffee is served in hall B");
        // What luis wrote before ana's next comment, in an earlier second, still comes with the next poll.
        luis("/api/comment/101/create", "comment%5Bbody%5D=Lunch+at+one");
        // A full second between the outside comment and the local send gives them different
        // timestamps at one-second resolution; without it both could share a second and the case
        // in the comment above would not be exercised.
        Thread.sleep(1000);
        runner.type("new_comment_text_edit", "Thanks");
        runner.tap("new_comment_button");
        runner.step("wait 10");
        runner.find("Lunch at one");

        // A comment the server never confirmed stays in the field.
        ApiServer.stop();
        // With the stub server stopped the send fails, and the assertion checks that the text is
        // left for another try.
        runner.type("new_comment_text_edit", "Is the wifi down?");
        runner.tap("new_comment_button");
        assertEquals("Is the wifi down?", runner.text("new_comment_text_edit"));
    }

    @Test
    public void agendaItemWallShowsItsOwnCommentsAPageAtATimeAndOlderOnesOnMore() throws IOException {
        // Twenty-six questions on agenda item a-3: one more than the 25 the wall shows at first,
        // so exactly one older comment is left for the more button.
        for (int i = 1; i <= 26; i++) {
            luis("/api/comment/101/create/a-3", "comment%5Bbody%5D=Question+" + i);
        }
        runner.tap("Agenda");
        runner.step("scroll valreren_list_basic");
        runner.tap("Panel: smart buildings");
        runner.tap("Comments wall");
        assertTrue(runner.current() instanceof CommentsWallActivity);
        assertEquals(25, ((ListView) runner.find("send_comment_list")).getCount());

        // The more button sits at the top of the list, so the list is scrolled up before it is
        // tapped and again before its visibility is read.
        runner.step("scroll send_comment_list top");
        runner.tap("more_comment_button");
        assertEquals(26, ((ListView) runner.find("send_comment_list")).getCount());
        runner.step("scroll send_comment_list top");
        // With every comment loaded the more button is GONE, not just disabled.
        assertEquals(View.GONE, runner.current().findViewById(R.id.more_comment_button).getVisibility());

        // A session closed to comments offers no wall.
        runner.back();
        runner.back();
        runner.step("scroll valreren_list_basic top");
        runner.tap("Workshop: tuning LED drivers");
        // comments_container is GONE for this session, so there is no wall entry to tap.
        assertEquals(View.GONE, runner.current().findViewById(R.id.comments_container).getVisibility());
    }

    @Test
    public void photoWithCaptionGoesAsBase64IsServedShownAndInTheGalleryAPageAtATime() throws IOException {
        // NO_WRAP keeps line breaks out of the Base64 text, and URL-encoding is still needed
        // because Base64 can contain + and /.
        String photo = URLEncoder.encode(Base64.encodeToString(png(), Base64.NO_WRAP), "UTF-8");
        // Twenty-five photo comments from the other account fill the gallery's first load, so
        // scrolling must fetch more: 25 cells at first, 27 afterwards.
        for (int i = 1; i <= 25; i++) {
            luis("/api/comment/101/create", "comment%5Bimage%5D%5Bdata%5D=" + photo + "&comment%5Bimage%5D%5Bmime_type%5D=image%2Fpng");
        }
        runner.step("scroll dashboard");
        runner.tap("Comment wall");
        // The storage permission is granted before addImagebutton is tapped, so it is already in
        // place when the add-image flow starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        runner.tap("addImagebutton");
        runner.tap("Choose an existing photo");
        // The Intent that runner.answer returns must have action GET_CONTENT, and the result
        // handed back to the app carries this cached file's Uri.
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        Files.write(picked.toPath(), png());
        assertEquals(Intent.ACTION_GET_CONTENT, runner.answer(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked))).getAction());
        assertTrue(runner.current() instanceof ImageCommentActivity);
        assertNotNull(((ImageView) runner.find("image")).getDrawable());
        runner.type("commentTextView", "Our stand");
        runner.tap("Accept");

        assertTrue(runner.current() instanceof CommentsWallActivity);
        runner.find("Our stand");
        JsonObject newest = eventWall().getAsJsonArray("content").get(0).getAsJsonObject();
        assertEquals("Our stand", newest.get("body").getAsString());
        // The stored image's real URL is fetched over HTTP and decoded; a width of 400 matches the
        // bitmap png() creates.
        HttpURLConnection image = (HttpURLConnection) new URL(newest.getAsJsonObject("image").get("real").getAsString()).openConnection();
        try (InputStream in = image.getInputStream()) {
            assertEquals(400, BitmapFactory.decodeStream(in).getWidth());
        }

        runner.pickMenu("gallery");
        GridView grid = (GridView) runner.find("gallery_grid");
        assertEquals(25, grid.getCount());
        runner.step("scroll gallery_grid");
        assertEquals(27, grid.getCount());
        runner.step("scroll gallery_grid top");
        // After scrolling back to the top, child 0 is the newest picture, the captioned one, and
        // settle runs before the current activity is checked.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        runner.settle();
        assertTrue(runner.current() instanceof ShowImageActivity);
        runner.find("Our stand");
        runner.find("moments ago");
    }

    /** A 400x300 picture. */
    private static byte[] png() {
        // A solid red 400x300 ARGB bitmap compressed as PNG; PNG is lossless, so the quality
        // argument of 100 does not change the output.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** The first page of the event's wall as the server has it, newest first, asked by luis. */
    private JsonObject eventWall() throws IOException {
        // An empty form is posted to the list path, and the reply holds metadata.total_count and a
        // content array with the newest comment first.
        return JsonParser.parseString(luis("/api/comment/101/list", "")).getAsJsonObject();
    }

    /** Luis, logged in on another device, calls the server's API. */
    private String luis(String path, String form) throws IOException {
        // The token is requested from the server only on the first call.
        if (luisToken == null) {
            luisToken = AppSteps.luisToken(server.url);
        }
        return post(server.url + path, form, luisToken);
    }
}
