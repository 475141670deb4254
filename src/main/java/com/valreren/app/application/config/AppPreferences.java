/*
 * Keeps the app's whole configuration as one Config object. That object is stored as a single Gson
 * JSON string under key "App" in a private SharedPreferences file wrapped by
 * ObscuredSharedPreferences. The constructor loads the saved JSON if there is any, and otherwise
 * keeps a default Config. Callers change config fields directly, and nothing persists until save()
 * runs; reset() replaces everything with defaults and saves.
 */
package com.valreren.app.application.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.valreren.app.content.ObscuredSharedPreferences;
import com.google.gson.Gson;

public class AppPreferences {
    SharedPreferences appPreferences;
    public static final String APP_PREFERENCES = "com.valreren.app.APP_PREFERENCES";
    public Config config = new Config();
    public static final String PREFERENCES_APP_KEY = "App";

    public AppPreferences(Context context) {
        appPreferences = new ObscuredSharedPreferences(context,
                context.getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE));

        // This is null when nothing has been saved yet, and then the default Config is kept.
        String config = appPreferences.getString(PREFERENCES_APP_KEY, null);

        if (config != null) {
            init(config);
        }
    }


    public void init(String jsonConfig) {
        // Replaces the whole Config object, so any in-memory changes that were not saved are lost.
        config = new Gson().fromJson(jsonConfig, Config.class);

    }



    public String serialize() {
        return new Gson().toJson(config);
    }

    public String getApiUrl() {
        return config.global.apiURL;
    }

    public String getApiUrl(String subUrl) {
        // Plain concatenation with no separator added: base "/api/" and "events" gives
        // "/api/events".
        return getApiUrl() + subUrl;
    }

    public void save() {
        SharedPreferences.Editor editor = appPreferences.edit();


        String jsonConfig = serialize();

        editor.putString(PREFERENCES_APP_KEY, jsonConfig);
        // apply() writes in the background, but the new value is readable at once through this
        // preferences object.
        editor.apply();
    }

    public Long getLastCommentCheck() {
        // Returns null if no check time has ever been set.
        if (config.global.lastCommentCheck == null) {
            return null;
        } else {
            return config.global.lastCommentCheck;
        }
    }

    public void setLastCheckComments(long time) {
        config.global.lastCommentCheck = time;
    }

    public int getNbUnreadComments() {
        // A null count, for example one stored as null in the saved JSON, reads as 0.
        if (config.global.nbUnreadComments == null) {
            return 0;
        } else {
            return config.global.nbUnreadComments;
        }
    }

    public void setNbUnreadComments(int nb) {
        config.global.nbUnreadComments = nb;
    }

    public void reset() {
        // A fresh Config also creates a new Global, so after a reset config.global is not null.
        config = new Config();
        save();
    }

    /**
     * Inner, non-static class; its Global field is created with it, so a new Config always has a
     * Global.
     */
    public class Config {
        public boolean installed = false;
        public PrivateAppConfig privateConfig;
        public String theme_ui_color;
        public String theme_dashboard_icons_color;
        public String theme_menu_background_color;
        public String theme_menu_separators_color;
        public String theme_menu_selected_color;
        public String theme_menu_text_color;
        public String theme_icons_background_color;
        public String theme_icon_separator_color;
        public String theme_icons_text_color;
        public String list_header_hour_background;


        public class Global {

            public String apiURL;
            public Boolean debug;
            public Integer nbUnreadComments = 0;
            public Long lastCommentCheck;
            public boolean ask_for_event_code_on_launch;
            public boolean add_favorite_in_listings;
            public boolean show_logged_filter_in_attendee;
            public String type_login;
            public boolean my_agenda_enabled;
            public String defaultLaguage;
            public String gcmKey;

        }

        public Global global = new Global();
        public String final_color_8;
        public Integer databaseVersion;

    }
}
