/*
 * Fetches the current app's configuration and stores it locally. It posts the basic request data
 * to the app config endpoint with the global access token and parses the JSON with Gson into
 * AppConfParser. The parsed result is written in three steps: the App row is updated or created by
 * the parsed id and made the current app; the match item table is emptied and refilled; and theme
 * colours and global options are copied into AppPreferences, saved, and stored as the local public
 * config. Each step writes on its own, so an exception in a later step leaves the earlier writes
 * in place.
 */
package com.valreren.app.api;

import com.valreren.app.api.exception.ApiException;
import com.valreren.app.api.listener.ApiTaskListener;
import com.valreren.app.application.config.AppPreferences;
import com.valreren.app.model.App;
import com.valreren.app.model.MatchItem;
import com.valreren.app.oauth.OAuth2Client;
import com.valreren.app.oauth.Token;
import com.valreren.app.parser.gson.AppConfParser;
import com.valreren.app.repository.AppRepository;
import com.valreren.app.repository.MatchItemRepository;
import com.google.gson.Gson;

import java.io.IOException;

/**
 * Downloads the current app's configuration: the App row, the match items and the theme and
 * options kept in AppPreferences, which are also stored as the app's local public config.
 */
public class ApiAppConfigTask extends ApiTask {

    public ApiAppConfigTask(ApiTaskListener listener) {
        super(listener);
    }

    @Override
    protected Object doAction() throws ApiException, IOException {

        OAuth2Client client = valrerenContext.getApiManager().getClient();
        Token token = client.getGlobalAccessToken();

        String json = token.postResource(client, token, ApiConst.URL_APP_CONFIG, valrerenContext.getBasicData(null));
        AppConfParser parser = new Gson().fromJson(json, AppConfParser.class);

        // The configured app name is used to name a new App row and to save the local public
        // config at the end.
        String appName = valrerenContext.getPrivateAppConfig().getAPP_NAME();

        AppRepository appRepository = valrerenContext.getDatabaseManager().getAppRepository();
        // The row is looked up by the id the server returns: found means update, absent means
        // create.
        App app = (App) appRepository.findOneById(parser.content.id);
        boolean update = app != null;
        if (!update) {
            // Only a new row gets its name from the private config; an existing row keeps its
            // stored object.
            app = new App();
            app.name = appName;
        }
        // Runs for both new and existing rows, before the row is written.
        app.populateFromParser(parser);
        if (update) {
            appRepository.update(app);
        } else {
            appRepository.create(app);
        }
        // The stored row becomes the app held by the context.
        valrerenContext.setApp(app);

        MatchItemRepository matchItemRepository = valrerenContext.getDatabaseManager().getMatchItemRepository();
        // Clearing first means items no longer sent by the server disappear; with a null list the
        // table stays empty.
        matchItemRepository.deleteAll();
        if (parser.content.match_items != null) {
            for (com.valreren.app.parser.gson.data.MatchItem item : parser.content.match_items) {
                MatchItem matchItem = new MatchItem();
                matchItem.id = item.id;
                matchItem.name = item.name;
                matchItemRepository.create(matchItem);
            }
        }

        AppPreferences appPref = valrerenContext.getAppPref();
        AppPreferences.Config config = appPref.config;
        config.theme_ui_color = parser.content.theme_ui_color;
        config.theme_dashboard_icons_color = parser.content.theme_dashboard_icons_color;
        config.theme_menu_background_color = parser.content.theme_menu_background_color;
        config.theme_menu_separators_color = parser.content.theme_menu_separators_color;
        config.theme_menu_selected_color = parser.content.theme_menu_selected_color;
        config.theme_menu_text_color = parser.content.theme_menu_text_color;
        config.theme_icons_background_color = parser.content.theme_icons_background_color;
        config.theme_icon_separator_color = parser.content.theme_icon_separator_color;
        config.theme_icons_text_color = parser.content.theme_icons_text_color;
        // The hour header background has no field of its own in the reply and takes the UI colour.
        config.list_header_hour_background = parser.content.theme_ui_color;
        config.global.type_login = parser.content.type_login;
        config.global.ask_for_event_code_on_launch = parser.content.ask_for_event_code_on_launch;
        config.global.add_favorite_in_listings = parser.content.add_favorite_in_listings;
        config.global.show_logged_filter_in_attendee = parser.content.show_logged_filter_in_attendee;
        config.global.my_agenda_enabled = parser.content.my_agenda_enabled;
        config.global.defaultLaguage = parser.content.default_locale;
        // Saving only after every field is set writes the new config in one go.
        appPref.save();
        // Kept for opening the app offline
        valrerenContext.saveLocalPublicAppConfig(appName);

        // The listener gets no result object; callers read the stored app and preferences.
        return null;
    }

    @Override
    protected Integer getAction() {
        // 19 is the code this task's result is reported under.
        return 19;
    }
}
