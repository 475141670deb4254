/*
 * Builds a section of an event from a Gson map and maps its type to the activity that shows it.
 * Parsed values are stored as columns; tags and voting_track stay as JSON text, and
 * getVotingTrackData decodes the latter on each call. The static getActivityByType is a fixed
 * lookup from type strings to screens, and only the questions_to_speakers case also reads the
 * current App. iconResources gives bundled drawables for the known icon keys.
 */
package com.valreren.app.model;

import com.valreren.app.R;
import com.valreren.app.activity.AecocQuestionsToSpeakersActivity;
import com.valreren.app.activity.AgendaListActivity;
import com.valreren.app.activity.AllEventsActivity;
import com.valreren.app.activity.AttendeeDocumentActivity;
import com.valreren.app.activity.AttendeeListActivity;
import com.valreren.app.activity.CommentsWallActivity;
import com.valreren.app.activity.CommunicationActivity;
import com.valreren.app.activity.DocumentListActivity;
import com.valreren.app.activity.ExhibitorsListActivity;
import com.valreren.app.activity.FavouriteListActivity;
import com.valreren.app.activity.GenericItemListActivity;
import com.valreren.app.activity.GlobalNotificationListActivity;
import com.valreren.app.activity.LoginActivity;
import com.valreren.app.activity.MapsListActivity;
import com.valreren.app.activity.MatchActivity;
import com.valreren.app.activity.MessagesThreadListActivity;
import com.valreren.app.activity.MyAccountActivity;
import com.valreren.app.activity.MyEventsActivity;
import com.valreren.app.activity.NotificationListActivity;
import com.valreren.app.activity.PageListActivity;
import com.valreren.app.activity.QuestionsToSpeakersActivity;
import com.valreren.app.activity.RegisterActivity;
import com.valreren.app.activity.SocialMediaListActivity;
import com.valreren.app.activity.SpeakersListActivity;
import com.valreren.app.activity.SponsorsListActivity;
import com.valreren.app.activity.SurveyListActivity;
import com.valreren.app.activity.VideoListActivity;
import com.valreren.app.activity.VotingTrackActivity;
import com.valreren.app.activity.commentwall.GalleryCommentsActivity;
import com.valreren.app.activity.debug.DevSettingsActivity;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.model.base.BaseDocument;
import com.valreren.app.parser.BaseParser;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.HashMap;

/**
 * A section of an event (a menu entry); its type picks the screen that shows it. Built-in
 * sections (login, my account, ...) are made in code and never stored.
 */
@DatabaseTable
public class Section extends BaseDocument implements Serializable {

    /**
     * Bundled icons by icon key; any other key is drawn from iconUrl.
     */
    public static HashMap<String, Integer> iconResources = new HashMap<String, Integer>() {
        {
            // Filled once by an instance initialiser of an anonymous HashMap subclass when the
            // class loads; each key is the drawable's own name.
            put("icon_type_agenda", R.drawable.icon_type_agenda);
            put("icon_type_speakers", R.drawable.icon_type_speakers);
            put("icon_type_sponsor", R.drawable.icon_type_sponsor);
            put("icon_type_exhibitors", R.drawable.icon_type_exhibitors);
            put("icon_type_social_media", R.drawable.icon_type_social_media);
            put("icon_type_map", R.drawable.icon_type_map);
            put("icon_type_info", R.drawable.icon_type_info);
            put("icon_type_notifications", R.drawable.icon_type_notifications);
            put("icon_type_global_notifications", R.drawable.icon_type_global_notifications);
            put("icon_type_messages", R.drawable.icon_type_messages);
            put("icon_type_login", R.drawable.icon_type_login);
            put("icon_type_register", R.drawable.icon_type_register);
            put("icon_type_my_account", R.drawable.icon_type_my_account);
            put("icon_type_my_events", R.drawable.icon_type_my_events);
            put("icon_type_all_events", R.drawable.icon_type_all_events);
            put("icon_type_dev_settings", R.drawable.icon_type_dev_settings);
        }
    };

    @DatabaseField(columnName = "_id")
    public String id;

    @DatabaseField
    public String appEventId;

    @DatabaseField
    public String name;

    /**
     * Must match a case of getActivityByType exactly, including the singular "exhibitor" and the
     * space in "social media".
     */
    @DatabaseField
    public String type;

    /**
     * An icon key looked up in iconResources.
     */
    @DatabaseField
    public String icon;

    /**
     * hasIconUrl treats an empty string the same as no url.
     */
    @DatabaseField
    public String iconUrl;

    @DatabaseField
    public Integer position;

    @DatabaseField
    public Boolean isPublic;

    @DatabaseField
    public Boolean showDetail;

    @DatabaseField
    public String sectionGroup;

    /**
     * Nullable; hasColored reads null as not coloured.
     */
    @DatabaseField
    public Boolean icon_colored;

    /**
     * The default false only holds for sections made in code; parseFromLinkedTreeMap overwrites it
     * from group_in_categories.
     */
    @DatabaseField
    public Boolean groupInCategories = false;

    @DatabaseField
    public String empty_label;

    @DatabaseField
    public String tags;

    /**
     * JSON text of the voting track, decoded by getVotingTrackData.
     */
    @DatabaseField
    public String votingTrack;

    /**
     * The screen of a section type, or null when the app has none for it.
     */
    public static Class getActivityByType(String type) {
        // type must not be null, because a switch on a null String throws NullPointerException.
        // Matching is case-sensitive, so "Agenda" falls through to null.
        switch (type) {
            case "agenda":
                return AgendaListActivity.class;
            case "speakers":
                return SpeakersListActivity.class;
            case "sponsors":
                return SponsorsListActivity.class;
            case "exhibitor":
                return ExhibitorsListActivity.class;
            case "attendees":
                return AttendeeListActivity.class;
            case "attendee_documents":
                return AttendeeDocumentActivity.class;
            case "documentation":
                return DocumentListActivity.class;
            case "videos":
                return VideoListActivity.class;
            // The key contains a space, unlike the underscored keys.
            case "social media":
                return SocialMediaListActivity.class;
            case "maps":
                return MapsListActivity.class;
            case "info":
                return PageListActivity.class;
            case "surveys":
                return SurveyListActivity.class;
            case "notifications":
                return NotificationListActivity.class;
            case "global_notifications":
                return GlobalNotificationListActivity.class;
            case "generic_section":
                return GenericItemListActivity.class;
            case "voting_track":
                return VotingTrackActivity.class;
            case "match":
                return MatchActivity.class;
            case "comments_wall":
                return CommentsWallActivity.class;
            case "gallery":
                return GalleryCommentsActivity.class;
            case "communication":
                return CommunicationActivity.class;
            case "favourites":
                return FavouriteListActivity.class;
            case "questions_to_speakers":
                // Chosen on each call from the current App: a null App, or a
                // speaker_questions_by_speaker flag that is null or false, gives
                // QuestionsToSpeakersActivity. Boolean.TRUE.equals keeps a null flag from being
                // unboxed.
                App app = ValrerenContext.getInstance().getApp();
                return app != null && Boolean.TRUE.equals(app.speaker_questions_by_speaker)
                        ? AecocQuestionsToSpeakersActivity.class : QuestionsToSpeakersActivity.class;
            case "messages":
                return MessagesThreadListActivity.class;
            // From here on, the types are those of the built-in sections created in code.
            case "my_account":
                return MyAccountActivity.class;
            case "my_events":
                return MyEventsActivity.class;
            case "all_events":
                return AllEventsActivity.class;
            case "login":
                return LoginActivity.class;
            case "register":
                return RegisterActivity.class;
            case "dev_settings":
                return DevSettingsActivity.class;
            // Unknown types give null, so every caller has to check before starting an activity.
            default:
                return null;
        }
    }

    public Class getActivityByType() {
        // Same lookup for this section's own type, with the same null rule.
        return getActivityByType(type);
    }

    public boolean hasIconUrl() {
        return iconUrl != null && !iconUrl.isEmpty();
    }

    public boolean hasColored() {
        // Unboxes only after the null check, so a missing flag gives false.
        return icon_colored != null && icon_colored;
    }

    /**
     * The voting track of a voting_track section, or null.
     */
    public VotingTrack getVotingTrackData() {
        // Gson returns null for null JSON text or a JSON null, so sections without a voting track
        // give null; any other value must be a JSON object.
        java.util.Map map = new Gson().fromJson(votingTrack, java.util.Map.class);
        return map != null ? new VotingTrack(map) : null;
    }

    @Override
    protected String getTags() {
        // Returns the stored JSON text for BaseDocument.
        return tags;
    }

    public void parseFromLinkedTreeMap(LinkedTreeMap<String, Object> lmap, AppEvent appEvent) {
        this.id = (String) BaseParser.getValue(lmap, "id");
        this.name = (String) BaseParser.getValue(lmap, "name");
        this.type = (String) BaseParser.getValue(lmap, "type");
        this.icon = (String) BaseParser.getValue(lmap, "icon");
        this.iconUrl = (String) BaseParser.getValue(lmap, "icon_url");
        // position comes through getIntValue, not a cast, unlike the string fields.
        this.position = BaseParser.getIntValue(lmap, "position");
        this.isPublic = BaseParser.getBoolean(lmap, "is_public");
        this.showDetail = BaseParser.getBoolean(lmap, "show_detail");
        this.sectionGroup = (String) BaseParser.getValue(lmap, "section_group");
        this.icon_colored = BaseParser.getBoolean(lmap, "icon_colored");
        // Replaces the false default with whatever getBoolean returns.
        this.groupInCategories = BaseParser.getBoolean(lmap, "group_in_categories");
        this.empty_label = (String) BaseParser.getValue(lmap, "empty_label");
        this.tags = BaseParser.getValueJson(lmap, "tags");
        // Kept as JSON text and only decoded when getVotingTrackData is called.
        this.votingTrack = BaseParser.getValueJson(lmap, "voting_track");
        // appEvent must not be null, because its id is read here.
        this.appEventId = appEvent.id;
    }
}
