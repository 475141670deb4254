/*
 * Checks surveys, background sync and developer settings of event 101, after openCongress and
 * downloadEvent101. Results are read from the server's store through serverStore and from the
 * app's database through the repositories. The survey test answers page by page, checks that a
 * missing required answer blocks sending, and compares the JSON the server stored for each survey.
 * The sync test changes a profile on the server as another user and toggles the shadow network to
 * see when the local copy follows. The settings test sets the debug flag in the context's private
 * metaData bundle and reopens the event to reach the dev settings tile.
 */
package com.valreren.app.activity;

import static com.valreren.app.AppSteps.badge;
import static com.valreren.app.AppSteps.downloadEvent101;
import static com.valreren.app.AppSteps.luisToken;
import static com.valreren.app.AppSteps.openApp;
import static com.valreren.app.AppSteps.openDrawerItem;
import static com.valreren.app.AppSteps.post;
import static com.valreren.app.AppSteps.serverStore;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.widget.AbsListView;
import android.widget.Checkable;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valreren.app.AppRunner;
import com.valreren.app.R;
import com.valreren.app.activity.debug.DevSettingsActivity;
import com.valreren.app.api.ApiConst;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.model.Attendee;
import com.valreren.app.model.Section;
import com.valreren.app.oauth.Token;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

/**
 * Surveys of event 101 of app congress (sv-1: q1 required single choice, q2 choices, q3 text; sv-2: q4 one
 * required choice), the background service the screens start, and the developer settings.
 */
@RunWith(RobolectricTestRunner.class)
public class SurveysBackgroundJobsTest {

    @Rule
    public final AppRunner.Server server = new AppRunner.Server();

    /**
     * The app's singleton context, whose database and API manager the assertions read.
     */
    private final ValrerenContext valrerenContext = ValrerenContext.getInstance();
    private final AppRunner runner = new AppRunner();

    @Before
    public void openCongress() {
        openApp(runner, "CONGRESS");
    }

    @Test
    public void surveyIsAnsweredPageByPageRefusedWithoutARequiredAnswerThenSentStoredAndMarked() throws Exception {
        downloadEvent101(runner);
        runner.step("scroll Surveys");
        // Both surveys start unanswered, so the badge shows 2; it drops to 1 once sv-1 is sent.
        assertEquals("2", badge(runner, "Surveys"));
        runner.tap("Surveys");
        runner.tap("Congress feedback");
        runner.tap("Start survey");
        // Skipping to the last page and sending without answering q1 is refused. After OK the
        // pager is back on the first page, and the server has stored nothing.
        runner.tap("next");
        runner.tap("next");
        runner.tap("Send");
        runner.find("Please answer question 1.");
        runner.tap("OK");
        assertEquals(0, ((android.support.v4.view.ViewPager) runner.find("pager")).getCurrentItem());
        assertTrue(((JsonArray) serverStore("surveyAnswers")).isEmpty());

        runner.tap("Select an option");
        runner.tap("Good");
        runner.tap("next");
        runner.tap("Talks");
        runner.tap("Networking");
        runner.tap("next");
        runner.type("value", "More coffee");
        runner.tap("Send");
        runner.find(RuntimeEnvironment.getApplication().getString(R.string.survey_sent));
        runner.tap("OK");
        assertTrue(runner.current() instanceof SurveyDetailActivity);
        // Good is sent as "1" for q1, the Talks and Networking boxes as v1 and v3 for q2, and the
        // typed text for q3.
        assertEquals(JsonParser.parseString("{\"q1\":\"1\",\"q2\":[\"v1\",\"v3\"],\"q3\":\"More coffee\"}"), answers("sv-1"));
        runner.back();
        runner.back();
        assertEquals("1", badge(runner, "Surveys"));

        runner.tap("Surveys");
        runner.tap("Congress feedback");
        // A sent survey opens in Review: the stored text shows on the last page, where next is
        // disabled.
        runner.tap("Review");
        runner.tap("next");
        runner.tap("next");
        runner.find("More coffee");
        assertFalse(runner.find("next").isEnabled());
        runner.back();
        runner.back();

        // One choice only: a second box is refused.
        runner.tap("Keynote poll");
        runner.tap("Start survey");
        runner.tap("Daylight");
        runner.tap("Controls");
        // q4 takes one choice, so the second box stays unchecked and only Daylight, v4, is sent.
        assertFalse(((Checkable) runner.find("Controls")).isChecked());
        runner.tap("Send");
        runner.tap("OK");
        assertEquals(JsonParser.parseString("{\"q4\":[\"v4\"]}"), answers("sv-2"));
        // The poll keeps only its own answer, not the feedback's
        assertEquals(Collections.singleton("q4"), JsonParser.parseString(valrerenContext.getDatabaseManager()
                .getSurveyAnswerRepository().findOneBySurveyId("sv-2").surveyValues).getAsJsonObject().keySet());
    }

    @Test
    public void backgroundServiceKeepsTheEventUpToDateWhileShownAndOnlyWhenOnline() throws Exception {
        downloadEvent101(runner);
        // at-2 starts with the company synced from the seed, and the change below is made only on
        // the server.
        assertEquals("Brightway", luis().company);
        luisSetsHisCompany("Lumen Labs");
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network, the local copy keeps the old company through the wait. Once the
        // saved network is restored, the next wait brings the new one.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        runner.step("wait 300");
        assertEquals("Brightway", luis().company);

        shadowOf(connectivity).setActiveNetworkInfo(network);
        runner.step("wait 300");
        assertEquals("Lumen Labs", luis().company);
    }

    @Test
    public void developerSettingsOnlyInDebugModeShowTheSessionAndClearIt() {
        downloadEvent101(runner);
        // Without the debug flag, the dashboard has no dev settings tile.
        assertFalse(hasTile("dev settings"));
        runner.back();
        // A debug build: the manifest's flag (as the app read it), which opening an app doesn't reset as it does the
        // stored config
        ReflectionHelpers.<Bundle>getField(valrerenContext, "metaData").putBoolean(ApiConst.CONFIG_DEBUG, true);
        // The event is opened again from My events, so its dashboard is built after the flag was
        // set.
        openDrawerItem(runner, "My events");
        runner.tap("Lighting Congress");
        runner.step("scroll dev settings");
        runner.tap("dev settings");
        assertTrue(runner.current() instanceof DevSettingsActivity);
        // The settings show no logged user, the server URL, the access token of the stored token
        // and the current event.
        runner.find("no user");
        runner.find(server.url);
        runner.find(Token.create(valrerenContext.getApiManager().getPreferencesToken()).getAccessToken());
        runner.find("Lighting Congress");

        runner.tap("Delete token");
        assertEquals("token borrado", ShadowToast.getTextOfLatestToast());
        assertNull(valrerenContext.getApiManager().getPreferencesToken());
        runner.tap("Logout");
        assertFalse(valrerenContext.getApiManager().isUserLogged());
        // After the token and the user are cleared, Update followed by Update event still ends on
        // HomeActivity.
        runner.tap("Update");
        runner.tap("Update event");
        runner.step("wait");
        assertTrue(runner.current() instanceof HomeActivity);
    }

    /**
     * Walks the items of the dashboard adapter, not only the rows on screen, treats each as a
     * Section and matches by name.
     */
    private boolean hasTile(String name) {
        AbsListView dashboard = (AbsListView) runner.find("dashboard");
        for (int i = 0; i < dashboard.getCount(); i++) {
            if (name.equals(((Section) dashboard.getItemAtPosition(i)).name)) {
                return true;
            }
        }
        return false;
    }

    /** The answers the server keeps for a survey. */
    private static JsonObject answers(String surveyId) throws ReflectiveOperationException {
        for (JsonElement answer : (JsonArray) serverStore("surveyAnswers")) {
            if (surveyId.equals(answer.getAsJsonObject().get("survey").getAsString())) {
                return answer.getAsJsonObject().getAsJsonObject("values");
            }
        }
        return null;
    }

    /**
     * Luis as stored in the app's local database, so it shows what has been synced rather than the
     * server's current value.
     */
    private Attendee luis() {
        return (Attendee) valrerenContext.getDatabaseManager().getAttendeeRepository().findOneById("at-2");
    }

    /** Luis, logged in on another device, changes his profile on the server. */
    private void luisSetsHisCompany(String company) throws Exception {
        post(server.url + "/api/attendee/profile/update", "attendee%5Bcompany%5D=" + company.replace(" ", "+"),
                luisToken(server.url));
    }
}
