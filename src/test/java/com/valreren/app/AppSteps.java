package com.valreren.app;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.valreren.app.activity.HomeActivity;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.application.config.PrivateAppConfig;
import com.valreren.app.model.User;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import stubs.server.ApiServer;

/**
 * The paths through the app and the looks at the server that several tests take, over the seed of the replacement
 * server (stubs/server/seed.json).
 */
public final class AppSteps {

    private AppSteps() {
    }

    /** Launches the app, types the app code, downloads the app and lets its splash pass. */
    public static void openApp(AppRunner runner, String code) {
        runner.launch();
        runner.steps("type app_code " + code, "tap button", "tap download", "wait");
    }

    /** On app congress's events: event 101 downloaded, its home shown. */
    public static void downloadEvent101(AppRunner runner) {
        runner.steps("tap Lighting Congress", "tap Download event", "wait");
        assertTrue(runner.current() instanceof HomeActivity);
    }

    /** App congress opened by its code and its event 101 downloaded: the event's home. */
    public static void openEvent101(AppRunner runner) {
        openApp(runner, "CONGRESS");
        downloadEvent101(runner);
    }

    /** Opens the drawer (once the last one has closed) and scrolls it to its end. */
    public static void openDrawer(AppRunner runner) {
        runner.steps("wait 1", "menu home", "wait 1", "scroll navigation_drawer");
    }

    public static void openDrawerItem(AppRunner runner, String title) {
        openDrawer(runner);
        runner.tap(title);
    }

    /** On the login screen's first pane: the login pane, the credentials, the terms accepted, login. */
    public static void logIn(AppRunner runner, String email, String password) {
        runner.steps("tap Login", "type username " + email, "type password " + password, "tap accept_terms_button",
                "tap Accept", "tap Login");
    }

    /** From an event's home: a seed user logs in through the drawer and the event is updated for them. */
    public static void logInToEvent(AppRunner runner, String email) {
        openDrawerItem(runner, "Login");
        logIn(runner, email, "secret123");
        runner.steps("wait", "tap Update event", "wait");
        assertTrue(runner.current() instanceof HomeActivity);
    }

    public static User user() {
        return ValrerenContext.getInstance().getUserManager().getUser();
    }

    /** The badge of a home tile or a drawer entry, null when hidden. */
    public static String badge(AppRunner runner, String title) {
        View badge = ((View) runner.find(title).getParent()).findViewById(R.id.badge);
        return badge.getVisibility() == View.VISIBLE ? ((TextView) badge).getText().toString() : null;
    }

    public static void assertInOrder(String screen, String... texts) {
        int from = 0;
        for (String text : texts) {
            int at = screen.indexOf('"' + text + '"', from);
            assertTrue(text + " after position " + from + " in\n" + screen, at >= 0);
            from = at;
        }
    }

    /**
     * Stores app congress's private config (its client of the server) and makes it the current one; with inApp, first
     * leaves global mode for app congress, as MainActivity does.
     */
    public static ValrerenContext useCongressPrivateConfig(boolean inApp) {
        ValrerenContext valrerenContext = ValrerenContext.getInstance();
        PrivateAppConfig privateAppConfig = new PrivateAppConfig();
        privateAppConfig.setCLIENT_ID("congress-app");
        privateAppConfig.setCLIENT_SECRET("congress-secret");
        privateAppConfig.setAPP_NAME("congress");
        valrerenContext.saveLocalPrivateAppConfig("congress", privateAppConfig);
        if (inApp) {
            valrerenContext.codeOfTheDeathGlobalModeFalse("congress");
        }
        valrerenContext.loadLocalPrivateAppConfig("congress");
        return valrerenContext;
    }

    /** What the server keeps of what the app sent; its store has no API to ask for it. */
    public static Object serverStore(String name) throws ReflectiveOperationException {
        Field store = ApiServer.class.getDeclaredField("store");
        store.setAccessible(true);
        Object value = store.get(null);
        Field field = value.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(value);
    }

    /** A token of luis, logged in on another device. */
    public static String luisToken(String server) throws IOException {
        return JsonParser.parseString(post(server + "/oauth/v2/token", "grant_type=password&client_id=congress-app"
                + "&client_secret=congress-secret&username=luis%40example.com&password=secret123", null))
                .getAsJsonObject().get("access_token").getAsString();
    }

    /** Posts a form to the server as another device does, with a bearer token unless null; returns the answer. */
    public static String post(String url, String form, String token) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setDoOutput(true);
        if (token != null) {
            connection.setRequestProperty("Authorization", "Bearer " + token);
        }
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
