/*
 * Robolectric tests for the container that holds several apps: closing an opened app returns to
 * the container's grouped app list in global mode, and from there the user can search, open an
 * app's detail, and download or open an app. Apps are opened by code through openApp. The checks
 * also cover what the splash of an opened app leads to, depending on whether it needs a login or
 * already has its event installed.
 */
package com.valreren.app.activity;

import static com.valreren.app.AppSteps.assertInOrder;
import static com.valreren.app.AppSteps.openApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valreren.app.AppRunner;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.model.AppEvent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The container's jobs: the app list, its search, an app's detail, closing an app and where the
 * splash of an opened app leads.
 */
@RunWith(RobolectricTestRunner.class)
public class AppContainerJobsTest {

    /**
     * JUnit applies this rule around every test method; the test that checks the speaker photo
     * reads its url.
     */
    @Rule
    public final AppRunner.Server server = new AppRunner.Server();

    /**
     * JUnit makes a new test instance, and so a new runner, for each test method.
     */
    private final AppRunner runner = new AppRunner();

    @Test
    public void closingAnAppShowsTheContainersAppsInTheirGroupsAndOneOpensItsDetail() {
        // Expo is opened from the code screen after Back from the forum's event code.
        openApp(runner, "FORUM");
        // Back from the forum's event code returns to the app code screen. Expo, entered there,
        // downloads and stops at its password screen.
        runner.steps("back", "type app_code EXPO", "tap button", "tap download", "wait");
        assertTrue(runner.current() instanceof AppPasswordActivity);

        // Back on the password screen closes the app, and the container's list is shown in global
        // mode.
        runner.back();
        assertTrue(runner.current() instanceof AppListActivity);
        assertTrue(ValrerenContext.getInstance().isGlobalMode());
        String screen = runner.screen();
        // Congress's last event is a month away; the forum is not shown in the container, only among my apps.
        assertInOrder(screen, "In progress", "Partner Summit", "Coming", "Lighting Congress", "My apps", "Lighting Expo");
        // Only the text before "My apps" is checked, because the forum does appear inside that
        // section.
        assertFalse(screen.substring(0, screen.indexOf("My apps")).contains("Design Forum"));

        runner.tap("Lighting Congress");
        assertTrue(runner.current() instanceof AppDetailActivity);
        runner.find("Talks, workshops and an exhibition on lighting.");
        runner.find("download");
    }

    @Test
    public void searchListsTheAppsWhoseNameHasTheTextWithAccentsFolded() {
        openApp(runner, "EXPO");
        runner.back();
        runner.tap("search_button");
        assertTrue(runner.current() instanceof AppSearchActivity);

        // An uppercase query with an accent still matches, which shows case and accents are both
        // folded before comparing.
        runner.type("searchTextEditView", "SÚMMIT");
        assertTrue(runner.screen().contains("Partner Summit"));
        assertFalse(runner.screen().contains("Lighting"));

        runner.type("searchTextEditView", "líghting");
        // A single query matches both lighting apps, and Expo is listed before Congress.
        assertInOrder(runner.screen(), "Lighting Expo", "Lighting Congress");
        assertFalse(runner.screen().contains("Partner Summit"));

        runner.tap("Lighting Expo");
        assertTrue(runner.current() instanceof AppDetailActivity);
        runner.find("open");
    }

    @Test
    public void backOnAPrivateAppsLoginClosesItAndOpenFromItsDetailReturnsToTheLogin() {
        openApp(runner, "SUMMIT");
        assertTrue(runner.current() instanceof LoginActivity);

        // Back on the private app's login closes it. Opening it again from its detail goes through
        // the splash, leaves global mode, and lands back on the login because no user is logged
        // in.
        runner.back();
        assertTrue(runner.current() instanceof AppListActivity);
        runner.tap("Partner Summit");
        runner.tap("open");
        assertTrue(runner.current() instanceof SplashActivity);
        assertFalse(ValrerenContext.getInstance().isGlobalMode());
        runner.step("wait");
        assertTrue(runner.current() instanceof LoginActivity);
    }

    @Test
    public void anAppOpenedFromTheListAfterAnotherWasClosedInstallsItsEventWithItsImages() {
        openApp(runner, "EXPO");
        runner.back();
        runner.tap("Lighting Congress");
        // The download is waited out, and the row is tapped a second time to reach the event
        // download.
        runner.tap("download");
        runner.step("wait");
        runner.tap("Lighting Congress");
        runner.tap("Download event");
        assertTrue(runner.current() instanceof HomeActivity);
        AppEvent event = ValrerenContext.getInstance().getCurrentAppEvent();
        // The installed event brings its speakers and the speaker images under the server's url
        // into local storage.
        assertEquals("101", event.id);
        assertEquals(2, ValrerenContext.getInstance().getDatabaseManager().getSpeakerRepository().getAll("101").size());
        assertTrue(ValrerenContext.getInstance().getPhotoManager().hasPhoto(server.url + "/media/elena.png", event));
    }

    @Test
    public void theSplashOfASingleEventAppLeadsToItsHomeOnceTheEventIsInstalled() {
        openApp(runner, "EXPO");
        // Expo is password-protected, and "Update event" after the login installs its event.
        runner.type("password", "expo2024");
        runner.tap("login_button");
        runner.tap("Update event");
        assertTrue(runner.current() instanceof HomeActivity);

        // A relaunch shows the splash, which goes to the home because the event is installed; the
        // home offers the floor plan.
        runner.launch();
        assertTrue(runner.current() instanceof SplashActivity);
        runner.step("wait");
        assertTrue(runner.current() instanceof HomeActivity);
        runner.find("Floor plan");
    }

}
