/*
 * Drives the app's login flows end to end through an AppRunner that taps, types and reads screens
 * by label, then checks the result on the ValrerenContext user and token and on the activity
 * shown. Each test opens one app, and that app decides the first screen. Congress lands on an
 * event screen and reaches login through the drawer, summit opens on LoginActivity, and expo opens
 * on AppPasswordActivity. The Server rule provides the API the app calls, and tests change it
 * mid-flow by stopping it or revoking its tokens. On congress, a password login needs the terms
 * accepted first, which acceptTerms does.
 */
package com.valreren.app.activity;

import static com.valreren.app.AppSteps.openApp;
import static com.valreren.app.AppSteps.openDrawer;
import static com.valreren.app.AppSteps.openDrawerItem;
import static com.valreren.app.AppSteps.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;

import com.valreren.app.AppRunner;
import com.valreren.app.activity.otherservices.OtherServiceActivity;
import com.valreren.app.api.ApiConst;
import com.valreren.app.application.ValrerenContext;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;

import stubs.server.ApiServer;

/**
 * Login with a password, the app password, login through another service (LinkedIn, the connector) and the
 * expired session, from the app code on, against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    /**
     * A JUnit rule applied around each test; it provides the API server the app's requests reach,
     * which ApiServer.stop can shut down mid-test.
     */
    @Rule
    public final AppRunner.Server server = new AppRunner.Server();

    /**
     * JUnit builds a new test instance for each test, so each test gets a fresh runner, while the
     * app state lives in the ValrerenContext singleton.
     */
    private final AppRunner runner = new AppRunner();

    /** From an event screen of app congress: the drawer's Login, then the login pane of LoginActivity. */
    private void openLoginPane() {
        openDrawerItem(runner, "Login");
        runner.tap("Login");
    }

    /**
     * Ticks the terms box through its dialog. The tap must open AcceptTermOfUseActivity, which is
     * asserted so a missing screen fails here, and Accept returns to the login pane. Call it
     * before tapping Login on congress, since the login is refused while the box is unchecked.
     */
    private void acceptTerms() {
        runner.tap("accept_terms_button");
        assertEquals(AcceptTermOfUseActivity.class, runner.current().getClass());
        runner.tap("Accept");
    }

    @Test
    public void seedUserLogsInOnceTheTermsAreAcceptedAndGoesOnToTheEvents() {
        openApp(runner, "CONGRESS");
        openLoginPane();
        runner.type("username", "ana@example.com");
        runner.type("password", "secret123");
        runner.tap("Login");
        // With the terms not yet accepted, the login is refused with this message. OK closes it
        // and keeps the typed fields, because the retry below doesn't retype them.
        assertEquals("You must accept the terms of use.", runner.text("message"));
        runner.tap("OK");

        runner.tap("accept_terms_button");
        // find fails the test unless the terms text is on screen before Accept.
        runner.find("Your profile is shown to the other attendees of the events you attend.");
        runner.tap("Accept");
        assertTrue(((CheckBox) runner.find("accept_terms_button_check")).isChecked());
        runner.tap("Login");

        // A successful congress login goes on to the event list, and the user's name comes from
        // the attendee the server returned.
        assertEquals(AllEventsActivity.class, runner.current().getClass());
        assertTrue(user().getLogged());
        assertEquals("ana@example.com", user().getUsername());
        assertEquals("Ana García", user().getAttendee().name);
        openDrawer(runner);
        runner.find("My account");
    }

    @Test
    public void aLoginThatCannotReachTheServerKeepsTheTokenTheAppHad() {
        openApp(runner, "CONGRESS");
        openLoginPane();
        // The app already holds a token before anyone logs in; it is kept here to compare after
        // the failed login.
        String token = ValrerenContext.getInstance().getApiManager().getPreferencesToken();
        assertNotNull(token);
        // With the server stopped, the login gets no answer, so the user stays logged out and the
        // stored token must be neither cleared nor replaced.
        ApiServer.stop();
        runner.type("username", "ana@example.com");
        runner.type("password", "secret123");
        acceptTerms();
        runner.tap("Login");
        assertFalse(user().getLogged());
        assertEquals(token, ValrerenContext.getInstance().getApiManager().getPreferencesToken());
    }

    @Test
    public void wrongPasswordIsRefusedWithoutEndingTheAppAndForgotPasswordOpensTheServersResetPage() throws Exception {
        openApp(runner, "SUMMIT");
        assertEquals(LoginActivity.class, runner.current().getClass());
        runner.type("username", "ana@example.com");
        // One character short of the secret123 that succeeds below.
        runner.type("password", "secret12");
        runner.tap("Login");
        assertEquals("Invalid username or password.", runner.text("message"));
        runner.tap("OK");
        // The refusal leaves the user on LoginActivity with the app still set to summit, so the
        // retry needs no reopening.
        assertEquals(LoginActivity.class, runner.current().getClass());
        assertFalse(user().getLogged());
        assertEquals("summit", ValrerenContext.getInstance().getApp().name);

        runner.tap("forgotPasswordButton");
        // Takes the intent the forgot-password tap started, answers it as cancelled, and checks
        // that it views the configured API URL plus /reset-password.
        Intent browser = runner.answer(Activity.RESULT_CANCELED, null);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(ValrerenContext.getInstance().getConfigString("com.valreren.app.CONFIG_API_URL") + "/reset-password",
                browser.getDataString());
        // The reset address is really opened over HTTP against the server and must answer 200.
        assertEquals(200, ((HttpURLConnection) new URL(browser.getDataString()).openConnection()).getResponseCode());

        runner.type("password", "secret123");
        runner.tap("Login");
        // After a summit login the app goes to the event update screen, not the event list that
        // congress shows.
        assertEquals(EventUpdateActivity.class, runner.current().getClass());
        assertTrue(user().getLogged());
    }

    @Test
    public void appPasswordOpensTheAppsEventAndAWrongOneIsRefused() {
        openApp(runner, "EXPO");
        assertEquals(AppPasswordActivity.class, runner.current().getClass());
        runner.type("password", "expo2023");
        runner.tap("Login");
        assertEquals("Invalid username or password.", runner.text("message"));
        runner.tap("OK");
        assertEquals(AppPasswordActivity.class, runner.current().getClass());
        // A refused app password is not stored; only the accepted expo2024 becomes the user's
        // global password.
        assertNull(user().getGlobalPassword());

        runner.type("password", "expo2024");
        runner.tap("Login");
        assertEquals("expo2024", user().getGlobalPassword());
        // Updating the event after the password lands on HomeActivity, with the app's event 301 as
        // the current event.
        runner.tap("Update event");
        assertEquals(HomeActivity.class, runner.current().getClass());
        assertEquals("301", ValrerenContext.getInstance().getCurrentAppEvent().id);
    }

    @Test
    public void linkedinSignUpCreatesAnExternalAttendeeThatLaterTakesTokensByTheOtherServiceGrant() throws Exception {
        openApp(runner, "CONGRESS");
        openLoginPane();
        // The LinkedIn button asks for the terms first; Accept then opens OtherServiceActivity,
        // whose web page the runner steps through.
        runner.tap("linkedinButton");
        runner.tap("Accept");
        assertEquals(OtherServiceActivity.class, runner.current().getClass());
        // LinkedIn's sign-in page, fetched and its Allow link followed as the WebView would, to the redirect address
        runner.steps("web", "web Allow");

        // The sign-up ends logged in on the event list, with an attendee marked external and typed
        // linkedin.
        assertEquals(AllEventsActivity.class, runner.current().getClass());
        assertTrue(user().getLogged());
        assertTrue(user().getAttendee().isExternal);
        assertEquals("Inés Vega", user().getAttendee().name);
        assertEquals("linkedin", user().getAttendee().getOtherServiceExternalType());

        // A new token for the external user: saving the profile needs one that carries the user
        ValrerenContext.getInstance().getApiManager().deleteToken();
        openDrawerItem(runner, "My account");
        runner.pickMenu("Edit profile");
        runner.type("title", "Architect");
        runner.pickMenu("Save");
        assertEquals(MyAccountActivity.class, runner.current().getClass());
        // The saved title read back from the user shows the save request went through with the new
        // token.
        assertEquals("Architect", user().getAttendee().title);
    }

    @Test
    public void connectorLoginChecksTheAccountOnTheServerAndMakesTheUserExternal() throws Exception {
        // A build whose accounts are the connector's: its manifest's CNF_TYPE_LOGIN, as the app has read it
        Field metaData = ValrerenContext.class.getDeclaredField("metaData");
        // metaData is private, so reflection opens it. The Bundle is changed in place on the
        // singleton before openApp, so the login screen reads the connector type.
        metaData.setAccessible(true);
        ((Bundle) metaData.get(ValrerenContext.getInstance())).putString(ApiConst.CNF_TYPE_LOGIN, "connector");
        openApp(runner, "SUMMIT");
        runner.type("username", "luis@example.com");
        runner.type("password", "secret");
        runner.tap("Login");
        // Even in connector mode a wrong password is refused, and the user stays logged out.
        assertEquals("Invalid username or password.", runner.text("message"));
        runner.tap("OK");
        assertFalse(user().getLogged());

        runner.type("password", "secret123");
        runner.tap("Login");
        assertEquals(EventUpdateActivity.class, runner.current().getClass());
        assertTrue(user().getAttendee().isExternal);
        assertEquals("connector", user().getAttendee().getOtherServiceExternalType());
        assertEquals("Luis Romero", user().getAttendee().name);
        // Dropping the token before Update event makes the update fetch a new one; the user must
        // still be logged in on HomeActivity afterwards.
        ValrerenContext.getInstance().getApiManager().deleteToken();
        runner.tap("Update event");
        assertEquals(HomeActivity.class, runner.current().getClass());
        assertTrue(user().getLogged());
    }

    @Test
    public void aTokenTheServerNoLongerKnowsEndsTheSessionAndTheAppStartsAgain() {
        openApp(runner, "CONGRESS");
        openLoginPane();
        runner.type("username", "ana@example.com");
        runner.type("password", "secret123");
        acceptTerms();
        runner.tap("Login");
        assertTrue(user().getLogged());

        // The server's operator refuses the tokens it issued
        runner.step("server revoke");
        // Saving the profile is the next request, and the server answers it with the token
        // refused.
        openDrawerItem(runner, "My account");
        runner.pickMenu("Edit profile");
        runner.pickMenu("Save");

        // A refused token logs the user out, clears the stored token and restarts at
        // SplashActivity; after the wait, the splash moves on to the event list.
        assertEquals(SplashActivity.class, runner.current().getClass());
        assertFalse(user().getLogged());
        assertNull(ValrerenContext.getInstance().getApiManager().getPreferencesToken());
        runner.step("wait");
        assertEquals(AllEventsActivity.class, runner.current().getClass());
    }
}
