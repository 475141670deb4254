/*
 * Plain field holders shaped like a JSON app-configuration response: a status object with a
 * numeric code, and a content object with the app's settings. The Gson JsonArray fields suggest
 * Gson fills them by matching each JSON key to the field of the same snake_case name, so renaming
 * a field changes which key it reads.
 */
package com.valreren.app.parser.gson;

import com.valreren.app.parser.gson.data.MatchItem;
import com.google.gson.JsonArray;

import java.util.ArrayList;

public class AppConfParser {

    /**
     * Each element of the events list carries only an id.
     */
    private class Event {
        public String id;
    }

    public class Content {
        public String id;
        public String type_login;
        public String title;
        public String timezone;
        public String icon;
        public String splash;
        public String theme_ui_color;
        public String theme_menu_background_color;
        public String theme_menu_text_color;
        public String theme_menu_separators_color;
        public String theme_menu_selected_color;
        public String theme_icons_background_color;
        public String theme_icons_text_color;
        public String theme_icon_separator_color;
        public String theme_dashboard_icons_color;
        public String description;
        /**
         * Primitive booleans read false when their key is absent.
         */
        public boolean allow_user_registration;
        public boolean has_app_password;
        public boolean has_linkedin_integration;
        public boolean speaker_questions_by_speaker;
        public boolean has_term_of_use;
        public String term_of_use;
        public boolean registration_needs_email_validation;
        public boolean users_attend_to_event_when_registering;
        public boolean allow_messages;
        public boolean ask_for_event_code_on_launch;
        public boolean show_logged_filter_in_attendee;
        public boolean add_favorite_in_listings;
        public boolean documents_downloadable;
        public boolean matches_enabled;
        public boolean show_labels_in_carousel;
        public boolean my_agenda_enabled;
        /**
         * Form fields and locales stay raw Gson arrays for later code to walk.
         */
        public JsonArray attendee_form_fields;
        public JsonArray supported_locales;
        public String default_locale;
        public ArrayList<Event> events;
        public boolean multievent;
        public boolean private_app;
        /**
         * Boxed so an absent star count stays null instead of 0.
         */
        public Integer rating_number_stars;
        public ArrayList<MatchItem> match_items;
    }

    public class Status {
        public int code;
    }

    public Status status;
    public Content content;
}
