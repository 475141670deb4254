/*
 * Each test starts from an app code and reaches the login screen through the drawer's Login entry.
 * It then drives the registration, login, reset or my-account screens and checks the dialogs and
 * inline errors they show. The checks also read what ValrerenContext keeps afterwards through
 * user(). register fills the registration form, and error reads one field's inline error. Both act
 * on the one runner that the test shares with the AppSteps paths.
 */
package com.valreren.app.activity;

import static com.valreren.app.AppSteps.logIn;
import static com.valreren.app.AppSteps.openApp;
import static com.valreren.app.AppSteps.openDrawerItem;
import static com.valreren.app.AppSteps.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;

import com.valreren.app.AppRunner;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.manager.DatabaseManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Registration (with and without e-mail validation) and my account (profile, edit with photo, password,
 * logout), from the app code on, against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountJobsTest {

    @Rule
    public final AppRunner.Server server = new AppRunner.Server();

    /**
     * JUnit builds a new test instance for each test method, so each test gets its own runner.
     */
    private final AppRunner runner = new AppRunner();

    /**
     * This is called from the login screen. The same password goes into both password fields, so
     * the form's mismatch check passes.
     */
    private void register(String name, String email, String password) {
        runner.tap("registerButton");
        runner.type("name", name);
        runner.type("email", email);
        runner.type("password", password);
        runner.type("repeat_password", password);
        runner.tap("Register");
    }

    /**
     * This returns null when the field has no error set, so a test can tell "no error" from an
     * error with text.
     */
    private String error(String field) {
        CharSequence error = ((EditText) runner.find(field)).getError();
        return error == null ? null : error.toString();
    }

    @Test
    public void aNewAttendeeRegistersAndThenLogsIn() {
        openApp(runner, "CONGRESS");
        openDrawerItem(runner, "Login");
        register("Nora Ruiz", "nora@example.com", "linterna7");
        assertEquals("Your account has been created. You can log in now.", runner.text("message"));
        runner.tap("OK");
        assertEquals(LoginActivity.class, runner.current().getClass());

        logIn(runner, "nora@example.com", "linterna7");
        assertEquals(AllEventsActivity.class, runner.current().getClass());
        assertEquals("Nora Ruiz", user().getAttendee().name);
    }

    /**
     * The email field is left empty and the passwords differ ("uno" and "dos"). Both errors appear
     * after a single tap, and the screen stays open.
     */
    @Test
    public void registrationShowsMissingFieldsMismatchedPasswordsAndATakenAddress() {
        openApp(runner, "CONGRESS");
        openDrawerItem(runner, "Login");
        runner.tap("registerButton");
        runner.type("name", "Ana Bis");
        runner.type("password", "uno");
        runner.type("repeat_password", "dos");
        runner.tap("Register");
        assertEquals("This field is required", error("email"));
        assertEquals("Passwords do not match.", error("repeat_password"));
        assertEquals(RegisterActivity.class, runner.current().getClass());

        runner.type("email", "ana@example.com");
        runner.type("repeat_password", "uno");
        runner.tap("Register");
        assertEquals("This e-mail address is already registered.", runner.text("message"));
        runner.tap("OK");
        assertEquals(RegisterActivity.class, runner.current().getClass());
    }

    /**
     * The FORUM app needs its event code redeemed and the event downloaded before the drawer
     * exists. Accounts there must be activated by e-mail, so logging in right after registering
     * fails and the user stays logged out.
     */
    @Test
    public void registrationWithEmailValidationWaitsForTheAddressAndResendsTheActivation() {
        openApp(runner, "FORUM");
        runner.type("code", "FORUM24");
        runner.tap("Redeem code");
        runner.tap("Download event");
        openDrawerItem(runner, "Login");
        register("Val Ortiz", "val@example.com", "papel99");
        assertEquals("Your account has been created. Check your email to activate it.", runner.text("message"));
        runner.tap("OK");

        logIn(runner, "val@example.com", "papel99");
        assertEquals("Invalid username or password.", runner.text("message"));
        runner.tap("OK");
        assertFalse(user().getLogged());

        // The resend button runs three checks in turn: an empty address gives a required error, an
        // unknown one gives a server message, and the registered one succeeds.
        runner.tap("resetButton");
        runner.tap("Resend activation email");
        assertEquals("This field is required", error("email"));
        runner.type("email", "nobody@example.com");
        runner.tap("Resend activation email");
        assertEquals("No account has this e-mail address.", runner.text("message"));
        runner.tap("OK");
        runner.type("email", "val@example.com");
        runner.tap("Resend activation email");
        assertEquals("The activation email has been sent.", runner.text("message"));
        runner.tap("OK");
        assertEquals(LoginActivity.class, runner.current().getClass());
    }

    @Test
    public void myAccountShowsTheProfileEditsItWithAPhotoChangesThePasswordAndLogsOut() throws Exception {
        openApp(runner, "CONGRESS");
        openDrawerItem(runner, "Login");
        logIn(runner, "ana@example.com", "secret123");
        openDrawerItem(runner, "My account");
        runner.find("Ana García");
        runner.find("Lumen Labs - Product manager");
        runner.find("LED drivers");
        runner.find("Lighting design");

        // The "Name*" label shows the edit form is open. An empty name and "lumen labs", which has
        // no scheme, each give an inline error when Save is tapped.
        runner.pickMenu("Edit profile");
        runner.find("Name*");
        runner.type("name", "");
        runner.type("web", "lumen labs");
        runner.pickMenu("Save");
        assertEquals("This field is required", error("name"));
        assertEquals("Invalid URL", error("web"));
        runner.type("name", "Ana G. Soler");
        runner.type("web", "https://soler.example");

        // A 64x48 PNG is written to the cache directory. runner.answer returns it to the chooser
        // as a file Uri and gives back the intent the app launched, which must be a GET_CONTENT
        // picker.
        runner.tap("photo");
        runner.tap("Choose an existing photo");
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent picker = runner.answer(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        runner.pickMenu("Save");
        assertEquals(MyAccountActivity.class, runner.current().getClass());
        runner.find("Ana G. Soler");
        // The Twitter label is found only once when indexOf equals lastIndexOf. This catches the
        // profile's links being listed twice after the refresh.
        String screen = runner.screen();
        assertEquals("links shown once", screen.indexOf("\"Twitter\""), screen.lastIndexOf("\"Twitter\""));
        assertEquals("https://soler.example", user().getAttendee().url);
        assertTrue(user().getAttendee().getPhotoObject().list.contains("/uploads/"));

        runner.pickMenu("Messages");
        runner.find("Meeting at the booth");
        runner.back();
        // Here the mismatch error lands on the password field, whereas registration puts it on
        // repeat_password.
        runner.pickMenu("Change password");
        runner.type("password", "nuevo123");
        runner.type("repeat_password", "nuevo124");
        runner.pickMenu("Save");
        assertEquals("Passwords do not match.", error("password"));
        runner.type("repeat_password", "nuevo123");
        runner.pickMenu("Save");
        assertEquals(MyAccountActivity.class, runner.current().getClass());

        // Logout finishes the activity, so current() is null. The attendee id, the stored token
        // and both message tables are cleared.
        runner.pickMenu("Logout");
        assertNull(runner.current());
        DatabaseManager database = ValrerenContext.getInstance().getDatabaseManager();
        assertFalse(user().getLogged());
        assertNull(user().getAttendee().id);
        assertNull(ValrerenContext.getInstance().getApiManager().getPreferencesToken());
        assertEquals(0, database.getMessageThreadRepository().count());
        assertEquals(0, database.getMessageRepository().count());

        // After a relaunch and the splash, the old password secret123 is refused and nuevo123 is
        // accepted. The edited name comes back from the server.
        runner.launch();
        runner.step("wait");
        openDrawerItem(runner, "Login");
        logIn(runner, "ana@example.com", "secret123");
        assertEquals("Invalid username or password.", runner.text("message"));
        runner.tap("OK");
        runner.type("password", "nuevo123");
        runner.tap("Login");
        assertEquals(AllEventsActivity.class, runner.current().getClass());
        assertEquals("Ana G. Soler", user().getAttendee().name);
        assertNotNull(user().getAttendee().id);
    }
}
