/*
 * Builds an attendee from a Gson map of the server's JSON, copying its snake_case keys into
 * fields. Nested values are decoded again on every call by getPhotoObject, getSocialNetsObject,
 * getSocialNet and getIds, so each call returns new objects that the caller can change freely. The
 * column-less lists (events to assist, ratings, documents) are replaced by new lists on each parse
 * rather than merged.
 */
package com.valreren.app.model;

import com.valreren.app.model.base.IdInterface;
import com.valreren.app.model.base.Rating;
import com.valreren.app.parser.BaseParser;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * An attendee: a row of the attendee table, and also the logged-in user's profile, which is kept
 * through Gson inside User. photo, socialNets, match_offer and match_search are raw JSON strings.
 * The fields without a column only matter for the logged-in user.
 */
@DatabaseTable
public class Attendee implements IdInterface, Serializable {

    /**
     * Primary key of the attendee table, so AttendeeManager can look a row up by it before
     * choosing between update and create.
     */
    @DatabaseField(id = true, columnName = "_id")
    public String id;

    @DatabaseField
    public String email;

    @DatabaseField
    public String name;

    @DatabaseField
    public String company;

    @DatabaseField
    public String title;

    @DatabaseField
    public String bio;

    @DatabaseField
    public String url;

    @DatabaseField
    public String photo;

    @DatabaseField
    public String socialNets;

    @DatabaseField
    public String match_offer;

    @DatabaseField
    public String match_search;

    /**
     * The default false only holds until parseFromLinkedTreeMap, which overwrites it with whatever
     * BaseParser.getBoolean returns for has_logged.
     */
    @DatabaseField
    public Boolean hasLogged = false;

    @DatabaseField
    public boolean canInitPrivateMessages;

    @DatabaseField
    public boolean canOtherUsersInitPrivateMessages;

    @DatabaseField
    public boolean canContinueThreadInMessages;

    /**
     * Has no column, so it is lost whenever the attendee is read back from the database; only a
     * Gson copy keeps it.
     */
    public boolean isExternal;

    /**
     * Protected and read through getOtherServiceExternalType; parse fills it from the
     * external_type key.
     */
    protected String otherServiceExternalType;

    protected String otherServiceHash;

    /**
     * Ids of the events the attendee assists, as read from events_to_assist.
     */
    public ArrayList<String> eventsToAssist = new ArrayList<>();

    /**
     * The user's own ratings by rated object id.
     */
    public HashMap<String, Rating> ratings = new HashMap<>();

    /**
     * The attendee's own documents, listed by AttendeeDocumentListFragment.
     */
    public ArrayList<AttendeeDocument> documents = new ArrayList<>();

    public Attendee() {
    }

    @Override
    public String getId() {
        return id;
    }

    /**
     * Parses photo on each call; a null, empty or "null" value gives a Photo whose variants are
     * all null.
     */
    public Photo getPhotoObject() {
        Photo photoObject = new Photo();
        photoObject.populate(this.photo);
        return photoObject;
    }

    /**
     * The social nets, after the web link when the attendee has one.
     */
    public ArrayList<SocialNet> getSocialNetsObject() {
        // The web link goes in at index 0, so it is listed first; for example, url "u" with a
        // single twitter net gives [web, twitter]. An empty url adds nothing.
        ArrayList<SocialNet> socialNetsObject = SocialNet.populateSocialNets(this.socialNets);
        if (this.url != null && !this.url.isEmpty()) {
            SocialNet web = new SocialNet();
            web.icon = "web";
            web.url = this.url;
            socialNetsObject.add(0, web);
        }
        return socialNetsObject;
    }

    public String getSocialNetTwitter() {
        return getSocialNet("twitter");
    }

    public String getSocialNetLinkedin() {
        return getSocialNet("linkedin");
    }

    public String getSocialNetFacebook() {
        return getSocialNet("facebook");
    }

    public String getSocialNetGooglePlus() {
        return getSocialNet("google_plus");
    }

    public String getSocialNetYoutube() {
        return getSocialNet("youtube");
    }

    public String getSocialNetOther() {
        return getSocialNet("other");
    }

    /**
     * The url of the network, or null when the attendee has none.
     */
    private String getSocialNet(String icon) {
        // Parses the JSON again on each call and returns the url of the first net whose icon
        // matches. Calling equals on the argument keeps a net with a null icon from throwing.
        for (SocialNet socialNet : SocialNet.populateSocialNets(this.socialNets)) {
            if (icon.equals(socialNet.icon)) {
                return socialNet.url;
            }
        }
        return null;
    }

    public ArrayList<String> getMatchOfferIds() {
        return getIds(match_offer);
    }

    public ArrayList<String> getMatchSearchIds() {
        return getIds(match_search);
    }

    /**
     * The literal "null" is skipped along with null and empty text. Otherwise the JSON must be an
     * array of strings; for example, ["a","b"] gives [a, b]. The fixed-size Arrays.asList view is
     * copied into a new ArrayList, so callers can add to the result.
     */
    private static ArrayList<String> getIds(String json) {
        ArrayList<String> ids = new ArrayList<>();
        if (json != null && !json.isEmpty() && !json.equals("null")) {
            ids.addAll(Arrays.asList(new Gson().fromJson(json, String[].class)));
        }
        return ids;
    }

    public String getOtherServiceExternalType() {
        return otherServiceExternalType;
    }

    public String getOtherServiceHash() {
        return otherServiceHash;
    }

    /**
     * Keys and fields differ in case: social_nets goes to socialNets and has_logged to hasLogged.
     * photo, social_nets, match_offer and match_search are taken as JSON text through getValueJson
     * instead of being cast to String.
     */
    public void parseFromLinkedTreeMap(LinkedTreeMap<String, Object> lmap) {
        this.id = (String) BaseParser.getValue(lmap, "id");
        this.email = (String) BaseParser.getValue(lmap, "email");
        this.name = (String) BaseParser.getValue(lmap, "name");
        this.company = (String) BaseParser.getValue(lmap, "company");
        this.title = (String) BaseParser.getValue(lmap, "title");
        this.bio = (String) BaseParser.getValue(lmap, "bio");
        this.url = (String) BaseParser.getValue(lmap, "url");
        this.photo = BaseParser.getValueJson(lmap, "photo");
        this.socialNets = BaseParser.getValueJson(lmap, "social_nets");
        this.match_offer = BaseParser.getValueJson(lmap, "match_offer");
        this.match_search = BaseParser.getValueJson(lmap, "match_search");
        this.hasLogged = BaseParser.getBoolean(lmap, "has_logged");
        this.canInitPrivateMessages = BaseParser.getBoolean(lmap, "can_init_private_messages");
        this.canOtherUsersInitPrivateMessages = BaseParser.getBoolean(lmap, "can_other_users_init_private_messages");
        this.canContinueThreadInMessages = BaseParser.getBoolean(lmap, "can_continue_thread_in_messages");
        this.isExternal = BaseParser.getBoolean(lmap, "is_external");
        this.otherServiceExternalType = (String) BaseParser.getValue(lmap, "external_type");
        this.otherServiceHash = (String) BaseParser.getValue(lmap, "hash");

        // A new list, so a second parse does not keep ids from the first; a missing key leaves it
        // empty.
        this.eventsToAssist = new ArrayList<>();
        List events = (List) BaseParser.getValue(lmap, "events_to_assist");
        if (events != null) {
            for (Object event : events) {
                this.eventsToAssist.add((String) event);
            }
        }

        // Also replaced on each parse; with no ratings key the map stays empty.
        this.ratings = new HashMap<>();
        List ratingsList = (List) BaseParser.getValue(lmap, "ratings");
        if (ratingsList != null) {
            for (Object object : ratingsList) {
                Rating rating = new Rating();
                rating.object_id = (String) BaseParser.getValue(object, "object_id");
                rating.object_type = (String) BaseParser.getValue(object, "object_type");
                // Gson reads JSON numbers in an untyped map as Double, so the value is cast to
                // Double and narrowed to float; for example, 4.0 becomes 4.0f.
                rating.value = ((Double) BaseParser.getValue(object, "value")).floatValue();
                // Keyed by object_id, so two ratings of the same object leave only the later one.
                this.ratings.put(rating.object_id, rating);
            }
        }

        // Each document keeps only name, url and extension, which are the fields AttendeeDocument
        // uses to build its file name.
        this.documents = new ArrayList<>();
        List documentsList = (List) BaseParser.getValue(lmap, "documents");
        if (documentsList != null) {
            for (Object object : documentsList) {
                AttendeeDocument document = new AttendeeDocument();
                document.name = (String) BaseParser.getValue(object, "name");
                document.url = (String) BaseParser.getValue(object, "url");
                document.extension = (String) BaseParser.getValue(object, "extension");
                this.documents.add(document);
            }
        }
    }
}
