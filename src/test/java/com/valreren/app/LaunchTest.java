/*
 * Drives the app from its launcher through the app-code screen. A wrong code keeps MainActivity
 * open and shows the incorrect-code toast. The right code opens the app's detail, and its download
 * passes through the splash into the list of events, where the seed's event is expected.
 */
package com.valreren.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valreren.app.activity.AllEventsActivity;
import com.valreren.app.activity.AppDetailActivity;
import com.valreren.app.activity.MainActivity;
import com.valreren.app.activity.SplashActivity;
import com.valreren.app.application.ValrerenContext;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /**
     * As a JUnit rule field, this wraps the single test method.
     */
    @Rule
    public final AppRunner.Server server = new AppRunner.Server();

    @Test
    public void appCodeOpensTheAppsDetailAndDownloadLeadsThroughTheSplashToItsEvents() {
        AppRunner runner = new AppRunner();
        assertTrue(runner.launch() instanceof MainActivity);
        runner.cover();

        runner.type("app_code", "NOPE");
        runner.tap("button");
        assertTrue(runner.current() instanceof MainActivity);
        // The toast is compared with the app's own string resource, so this check follows that
        // string's wording rather than a fixed text.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.incorrect_download_app_code),
                ShadowToast.getTextOfLatestToast());

        runner.type("app_code", "CONGRESS");
        runner.tap("button");
        assertTrue(runner.current() instanceof AppDetailActivity);

        runner.tap("download");
        assertTrue(runner.current() instanceof SplashActivity);
        // The app picked by the code is already stored in ValrerenContext while the splash is
        // still showing.
        assertEquals("congress", ValrerenContext.getInstance().getApp().name);
        runner.step("wait");
        assertTrue(runner.current() instanceof AllEventsActivity);
        runner.find("Lighting Congress");
    }
}
