/*
 * Logs the user ana into app congress through the app's own login task before each test, then
 * checks what ValrerenContext keeps. One test clears the singleton by reflection and builds a
 * fresh context, expecting the user, attendee and token back; the other switches to global mode
 * and back, expecting the app's login hidden and then restored.
 */
package com.valreren.app.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.valreren.app.AppRunner;
import com.valreren.app.AppSteps;
import com.valreren.app.api.ApiLoginTask;
import com.valreren.app.application.config.AppPreferences;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * The logged-in user and token kept across a new context, and each app's user kept apart from global mode's, with
 * app congress opened as MainActivity leaves it and ana logged in through the app's login task.
 */
@RunWith(RobolectricTestRunner.class)
public class ValrerenContextTest {

    @Rule
    public final AppRunner.Server server = new AppRunner.Server();

    private ValrerenContext valrerenContext;

    @Before
    public void openCongressAndLogIn() throws Exception {
        valrerenContext = AppSteps.useCongressPrivateConfig(true);
        AppPreferences appPref = valrerenContext.getAppPref();
        // The flag is saved, not only set on this object, because the restarted context in the
        // first test is expected to read back stored state.
        appPref.config.installed = true;
        appPref.save();

        // get() blocks until the task is done, so the login has finished before the main looper is
        // drained.
        new ApiLoginTask(null, "ana@example.com", "secret123").execute().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void newContextReadsBackTheStoredUserAndToken() throws Exception {
        String token = valrerenContext.getApiManager().getToken().getAccessToken();

        // Clearing the static instance field makes getInstance build a new context instead of
        // returning the cached one, which assertNotSame below confirms.
        Field instance = ValrerenContext.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        ValrerenContext restarted = ValrerenContext.getInstance(RuntimeEnvironment.getApplication());

        assertNotSame(valrerenContext, restarted);
        assertEquals("congress", restarted.appActive());
        assertTrue(restarted.getApiManager().isUserLogged());
        assertEquals("ana@example.com", restarted.getUserManager().getUser().getUsername());
        assertEquals("at-1", restarted.getUserManager().getUser().getAttendee().id);
        assertEquals(token, restarted.getApiManager().getToken().getAccessToken());
    }

    @Test
    public void globalModeHasItsOwnUserAndTheAppsComesBack() {
        valrerenContext.codeOfTheDeathGlobalModeTrue();
        assertFalse(valrerenContext.getApiManager().isUserLogged());

        valrerenContext.codeOfTheDeathGlobalModeFalse("congress");
        assertTrue(valrerenContext.getApiManager().isUserLogged());
        assertEquals("at-1", valrerenContext.getUserManager().getUser().getAttendee().id);
    }
}
