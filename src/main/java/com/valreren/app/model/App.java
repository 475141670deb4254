/*
 * Holds one app's configuration as an ORMLite row keyed by _id, and fills it from three sources.
 * populateFromParser copies the full configuration from a parsed AppConfParser, hydrateFromApi
 * copies listing data and event dates from an AppsTask.App, and getAppFromCursor rebuilds a
 * partial App from a raw Android Cursor. Feature flags are nullable Booleans, so null means no
 * value was supplied. None of these methods touch the local-state flags (downloaded, missing,
 * show_in_container, downloaded_by_code, data_from_code) or last_opened. equals and hashCode cover
 * configuration fields only, and setSearchField fills _search for text search.
 */
package com.valreren.app.model;

import android.database.Cursor;

import com.valreren.app.api.AppsTask;
import com.valreren.app.parser.gson.AppConfParser;
import com.valreren.app.utils.Tools;
import com.google.gson.Gson;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * With no table name given, ORMLite derives the table name from the class, and the column names
 * read in getAppFromCursor must match the field names declared here.
 */
@DatabaseTable
public class App implements SearchableInterface {

    /**
     * Primary key stored under the column _id, which getAppFromCursor reads by that name;
     * populateFromParser always overwrites it, while hydrateFromApi assigns it only when it is
     * still null.
     */
    @DatabaseField(id = true, columnName = "_id")
    public String id;

    @DatabaseField
    public String title;
    @DatabaseField
    public String description;
    @DatabaseField
    public String icon;
    @DatabaseField
    public String splash;
    @DatabaseField
    public Boolean allowUserRegistration;
    @DatabaseField
    public Boolean allowMessages;
    @DatabaseField
    public Boolean documentsDownloadable;
    @DatabaseField
    public Boolean privateApp;
    @DatabaseField
    public Boolean multievent;
    @DatabaseField
    public String timezone;
    @DatabaseField
    public Boolean hasLinkedinIntegration;
    @DatabaseField
    public Boolean hasTermOfUse;
    @DatabaseField
    public String termOfUse;
    @DatabaseField
    public Boolean registrationNeedsEmailValidation;
    @DatabaseField
    public Boolean usersAttendToEventWhenRegistering;
    /**
     * Defaults to true only for a new instance; populateFromParser overwrites it with whatever the
     * parsed content holds, including null.
     */
    @DatabaseField
    public Boolean showLabelsInCarousel = true;
    /**
     * Raw JSON text of the form fields; getAttendeeFormFields parses it again on every call rather
     * than caching the result.
     */
    @DatabaseField
    public String attendee_form_fields;
    @DatabaseField
    public Boolean hasAppPassword;
    @DatabaseField
    public Boolean matchesEnabled;
    /**
     * Stored as the toString() text of the parsed value rather than as a structured list.
     */
    @DatabaseField
    public String supported_locales;
    @DatabaseField
    public String default_locale;
    @DatabaseField
    public Boolean my_agenda_enabled;
    @DatabaseField
    public Boolean add_favorite_in_listings;
    @DatabaseField
    public Boolean ask_for_event_code_on_launch;
    @DatabaseField
    public Integer rating_number_stars;
    @DatabaseField
    public Boolean speaker_questions_by_speaker;
    @DatabaseField
    public Boolean show_logged_filter_in_attendee;
    @DatabaseField
    public String type_login;

    @DatabaseField
    public String organizer;
    @DatabaseField
    public String horizontal_photo_url;
    @DatabaseField
    public String screen_shot_1;
    @DatabaseField
    public String screen_shot_2;
    /**
     * DATE_LONG stores the Date as epoch milliseconds in a long column; both event dates are
     * written by hydrateFromApi from the API's event list.
     */
    @DatabaseField(dataType = DataType.DATE_LONG)
    public Date event_date_to;
    @DatabaseField(dataType = DataType.DATE_LONG)
    public Date event_date_from;
    @DatabaseField(dataType = DataType.DATE_LONG)
    public Date last_opened;
    @DatabaseField
    public String name;
    /**
     * These local flags start false and are not changed by any population method in this class, so
     * refreshing the configuration from the server keeps them.
     */
    @DatabaseField
    public Boolean downloaded = false;

    @DatabaseField
    public Boolean show_in_container = false;

    @DatabaseField
    public Boolean missing = false;

    @DatabaseField
    public Boolean downloaded_by_code = false;

    @DatabaseField
    public Boolean data_from_code = false;


    /**
     * Search text built by setSearchField from title, description and organizer; it is not
     * recomputed automatically when those fields change.
     */
    @DatabaseField
    public String _search;


    /**
     * Compares only the configuration fields: id, name, organizer, horizontal_photo_url, the
     * screenshots, the dates, show_logged_filter_in_attendee and the local flags are ignored, so
     * two rows with different ids but the same configuration are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass is used instead of instanceof, so an instance of a subclass is never equal to a
        // plain App.
        if (o == null || getClass() != o.getClass()) return false;

        App app = (App) o;

        // Each check counts two nulls as equal and null against a value as different; the first
        // mismatch returns false without checking the rest.
        if (allowMessages != null ? !allowMessages.equals(app.allowMessages) : app.allowMessages != null)
            return false;
        if (allowUserRegistration != null ? !allowUserRegistration.equals(app.allowUserRegistration) : app.allowUserRegistration != null)
            return false;
        if (description != null ? !description.equals(app.description) : app.description != null) return false;
        if (documentsDownloadable != null ? !documentsDownloadable.equals(app.documentsDownloadable) : app.documentsDownloadable != null)
            return false;
        if (icon != null ? !icon.equals(app.icon) : app.icon != null) return false;
        if (multievent != null ? !multievent.equals(app.multievent) : app.multievent != null) return false;
        if (privateApp != null ? !privateApp.equals(app.privateApp) : app.privateApp != null) return false;
        if (splash != null ? !splash.equals(app.splash) : app.splash != null) return false;
        if (timezone != null ? !timezone.equals(app.timezone) : app.timezone != null) return false;
        if (title != null ? !title.equals(app.title) : app.title != null) return false;
        if (hasLinkedinIntegration != null ? !hasLinkedinIntegration.equals(app.hasLinkedinIntegration) : app.hasLinkedinIntegration != null)
            return false;
        if (hasTermOfUse != null ? !hasTermOfUse.equals(app.hasTermOfUse) : app.hasTermOfUse != null)
            return false;
        if (termOfUse != null ? !termOfUse.equals(app.termOfUse) : app.termOfUse != null)
            return false;
        if (registrationNeedsEmailValidation != null ? !registrationNeedsEmailValidation.equals(app.registrationNeedsEmailValidation) : app.registrationNeedsEmailValidation != null)
            return false;
        if (usersAttendToEventWhenRegistering != null ? !usersAttendToEventWhenRegistering.equals(app.usersAttendToEventWhenRegistering) : app.usersAttendToEventWhenRegistering != null)
            return false;
        if (showLabelsInCarousel != null ? !showLabelsInCarousel.equals(app.showLabelsInCarousel) : app.showLabelsInCarousel != null)
            return false;
        if (attendee_form_fields != null ? !attendee_form_fields.equals(app.attendee_form_fields) : app.attendee_form_fields != null)
            return false;
        if (hasAppPassword != null ? !hasAppPassword.equals(app.hasAppPassword) : app.hasAppPassword != null)
            return false;
        if (matchesEnabled != null ? !matchesEnabled.equals(app.matchesEnabled) : app.matchesEnabled != null)
            return false;
        if (supported_locales != null ? !supported_locales.equals(app.supported_locales) : app.supported_locales != null)
            return false;
        if (default_locale != null ? !default_locale.equals(app.default_locale) : app.default_locale != null)
            return false;
        if (my_agenda_enabled != null ? !my_agenda_enabled.equals(app.my_agenda_enabled) : app.my_agenda_enabled != null)
            return false;
        if (ask_for_event_code_on_launch != null ? !ask_for_event_code_on_launch.equals(app.ask_for_event_code_on_launch) : app.ask_for_event_code_on_launch != null)
            return false;
        if (rating_number_stars != null ? !rating_number_stars.equals(app.rating_number_stars) : app.rating_number_stars != null)
            return false;
        if (add_favorite_in_listings != null ? !add_favorite_in_listings.equals(app.add_favorite_in_listings) : app.add_favorite_in_listings != null)
            return false;
        if (speaker_questions_by_speaker != null ? !speaker_questions_by_speaker.equals(app.speaker_questions_by_speaker) : app.speaker_questions_by_speaker != null)
            return false;
        if (type_login != null ? !type_login.equals(app.type_login) : app.type_login != null)
            return false;

        return true;
    }

    /**
     * Hashes only fields that equals compares, so equal apps get equal hashes; keep the two in step.
     */
    @Override
    public int hashCode() {
        // Each step multiplies the running value by 31 and adds the next field's hash, with null
        // counting as 0; int overflow wraps around silently, which only changes the hash value.
        int result = title != null ? title.hashCode() : 0;
        result = 31 * result + (description != null ? description.hashCode() : 0);
        result = 31 * result + (icon != null ? icon.hashCode() : 0);
        result = 31 * result + (splash != null ? splash.hashCode() : 0);
        result = 31 * result + (allowUserRegistration != null ? allowUserRegistration.hashCode() : 0);
        result = 31 * result + (allowMessages != null ? allowMessages.hashCode() : 0);
        result = 31 * result + (documentsDownloadable != null ? documentsDownloadable.hashCode() : 0);
        result = 31 * result + (privateApp != null ? privateApp.hashCode() : 0);
        result = 31 * result + (multievent != null ? multievent.hashCode() : 0);
        result = 31 * result + (timezone != null ? timezone.hashCode() : 0);
        result = 31 * result + (hasLinkedinIntegration != null ? hasLinkedinIntegration.hashCode() : 0);
        result = 31 * result + (hasTermOfUse != null ? hasTermOfUse.hashCode() : 0);
        result = 31 * result + (termOfUse != null ? termOfUse.hashCode() : 0);
        result = 31 * result + (registrationNeedsEmailValidation != null ? registrationNeedsEmailValidation.hashCode() : 0);
        result = 31 * result + (usersAttendToEventWhenRegistering != null ? usersAttendToEventWhenRegistering.hashCode() : 0);
        result = 31 * result + (showLabelsInCarousel != null ? showLabelsInCarousel.hashCode() : 0);
        result = 31 * result + (attendee_form_fields != null ? attendee_form_fields.hashCode() : 0);
        result = 31 * result + (hasAppPassword != null ? hasAppPassword.hashCode() : 0);
        result = 31 * result + (matchesEnabled != null ? matchesEnabled.hashCode() : 0);
        result = 31 * result + (supported_locales != null ? supported_locales.hashCode() : 0);
        result = 31 * result + (default_locale != null ? default_locale.hashCode() : 0);
        result = 31 * result + (my_agenda_enabled != null ? my_agenda_enabled.hashCode() : 0);
        result = 31 * result + (ask_for_event_code_on_launch != null ? ask_for_event_code_on_launch.hashCode() : 0);
        result = 31 * result + (rating_number_stars != null ? rating_number_stars.hashCode() : 0);
        result = 31 * result + (add_favorite_in_listings != null ? add_favorite_in_listings.hashCode() : 0);
        result = 31 * result + (speaker_questions_by_speaker != null ? speaker_questions_by_speaker.hashCode() : 0);
        result = 31 * result + (type_login != null ? type_login.hashCode() : 0);
        result = 31 * result + (supported_locales != null ? supported_locales.hashCode() : 0);
        result = 31 * result + (default_locale != null ? default_locale.hashCode() : 0);
        result = 31 * result + (my_agenda_enabled != null ? my_agenda_enabled.hashCode() : 0);
        result = 31 * result + (ask_for_event_code_on_launch != null ? ask_for_event_code_on_launch.hashCode() : 0);
        result = 31 * result + (rating_number_stars != null ? rating_number_stars.hashCode() : 0);
        result = 31 * result + (add_favorite_in_listings != null ? add_favorite_in_listings.hashCode() : 0);
        return result;
    }

    /**
     * ORMLite builds rows it reads through a no-argument constructor, and getAppFromCursor also
     * uses it.
     */
    @SuppressWarnings("unused")
    public App() {
    }

    /**
     * Returns null when no form fields are stored; otherwise Gson parses the text as a JSON array
     * of AttendeeFormField, and malformed text makes fromJson throw JsonSyntaxException.
     */
    public AttendeeFormField[] getAttendeeFormFields() {
        AttendeeFormField[] formFields = null;
        if (attendee_form_fields != null) {
            Gson gson = new Gson();
            formFields = gson.fromJson(attendee_form_fields, AttendeeFormField[].class);
        }
        return formFields;
    }

    /**
     * Copies every configuration field from the parsed content and overwrites current values,
     * including with null; name, organizer, images, dates and local flags stay as they were.
     */
    public void populateFromParser(AppConfParser app) {

        //populate the app data
        id = app.content.id;
        title = app.content.title;
        description = app.content.description;
        icon = app.content.icon;
        splash = app.content.splash;
        allowUserRegistration = app.content.allow_user_registration;
        allowMessages = app.content.allow_messages;
        documentsDownloadable = app.content.documents_downloadable;
        privateApp = app.content.private_app;
        multievent = app.content.multievent;
        timezone = app.content.timezone;
        hasLinkedinIntegration = app.content.has_linkedin_integration;
        hasTermOfUse = app.content.has_term_of_use;
        termOfUse = app.content.term_of_use;
        registrationNeedsEmailValidation = app.content.registration_needs_email_validation;
        usersAttendToEventWhenRegistering = app.content.users_attend_to_event_when_registering;
        showLabelsInCarousel = app.content.show_labels_in_carousel;
        // content.attendee_form_fields and content.supported_locales must be non-null, because
        // toString is called on them directly; this text is what getAttendeeFormFields later
        // parses.
        attendee_form_fields = app.content.attendee_form_fields.toString();
        hasAppPassword = app.content.has_app_password;
        matchesEnabled = app.content.matches_enabled;
        supported_locales = app.content.supported_locales.toString();
        default_locale = app.content.default_locale;
        my_agenda_enabled = app.content.my_agenda_enabled;
        ask_for_event_code_on_launch = app.content.ask_for_event_code_on_launch;
        rating_number_stars = app.content.rating_number_stars;
        add_favorite_in_listings = app.content.add_favorite_in_listings;
        speaker_questions_by_speaker = app.content.speaker_questions_by_speaker;
        show_logged_filter_in_attendee = app.content.show_logged_filter_in_attendee;
        type_login = app.content.type_login;
    }

    /**
     * Builds a lightweight App from six columns of the current row, and the cursor must already be
     * positioned on that row; every other field keeps its declared default (null, false, or true
     * for showLabelsInCarousel).
     */
    public static App getAppFromCursor(Cursor c){
        // getColumnIndex returns -1 for a column that is absent, so the query's projection must
        // include all six of these columns.
        int titleIndex = c.getColumnIndex("title");
        int idIndex = c.getColumnIndex("_id");
        int iconIndex = c.getColumnIndex("icon");
        int photoIndex = c.getColumnIndex("horizontal_photo_url");
        int organizerIndex = c.getColumnIndex("organizer");
        int nameIndex = c.getColumnIndex("name");
        App app = new App();
        app.id = c.getString(idIndex);
        app.title = c.getString(titleIndex);
        app.icon = c.getString(iconIndex);
        app.horizontal_photo_url = c.getString(photoIndex);
        app.organizer = c.getString(organizerIndex);
        app.name = c.getString(nameIndex);
        return app;
    }

    /**
     * Overwrites the listing fields in place from the API record; the id comes from the API only
     * when the local one is null, so an existing primary key is kept.
     */
    public static void hydrateFromApi(App app, AppsTask.App apiApp) {

        if (app.id == null) {
            app.id = apiApp.id;
        }

        app.name = apiApp.name;
        app.title = apiApp.title;
        app.icon = apiApp.icon_url;
        app.splash = apiApp.splash_url;
        app.description = apiApp.description;
        app.organizer = apiApp.organizer;
        app.horizontal_photo_url = apiApp.horizontal_photo_url;

        // Each event overwrites both dates, so the last event in the list wins, and an empty list
        // leaves the previous dates in place; timestamps arrive in seconds, so 1500000000 becomes
        // 1500000000000 ms.
        for (AppsTask.Event event : apiApp.events) {
            app.event_date_from = new Date(event.date_from.longValue() * 1000L);
            app.event_date_to = new Date(event.date_to.longValue() * 1000L);
        }
    }

    // Builds an AppEvent from the last event of the API app, or null if it has none
    public static AppEvent eventFromApiApp(AppsTask.App apiApp) {
        // Each iteration builds a fresh AppEvent and discards the previous one; only id, the two
        // dates, timezone and app_id are set, so event_id, name and the other fields stay null and
        // downloaded stays false.
        AppEvent appEvent = null;
        for (AppsTask.Event event : apiApp.events) {
            appEvent = new AppEvent();
            appEvent.id = event.id;
            appEvent.dateFrom = new Date(event.date_from.longValue() * 1000L);
            appEvent.dateTo = new Date(event.date_to.longValue() * 1000L);
            appEvent.timezone = event.timezone;
            appEvent.app_id = apiApp.id;
        }
        return appEvent;
    }

    /**
     * Must be called again after title, description or organizer change, since _search does not
     * follow them on its own.
     */
    @Override
    public void setSearchField() {
        _search = Tools.createSearchField(title, description, organizer);
    }
}
