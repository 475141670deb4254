/*
 * Holds the parsed result of an event sync in one public Data object: the event, one list per kind
 * of row, link lists that join Tag2 ids to rows, and a map of attendee tags keyed by id.
 * SyncParser2 creates a Content and fills this same Data in one pass. Every list starts empty, so
 * a kind missing from the response stays an empty list rather than null.
 */
package com.valreren.app.parser;

import com.valreren.app.model.AgendaItem;
import com.valreren.app.model.AppEvent;
import com.valreren.app.model.Attendee;
import com.valreren.app.model.Category;
import com.valreren.app.model.Communication;
import com.valreren.app.model.Document;
import com.valreren.app.model.Exhibitor;
import com.valreren.app.model.GenericItem;
import com.valreren.app.model.Notification;
import com.valreren.app.model.Page;
import com.valreren.app.model.Section;
import com.valreren.app.model.SocialMedia;
import com.valreren.app.model.Speaker;
import com.valreren.app.model.Sponsor;
import com.valreren.app.model.Survey;
import com.valreren.app.model.Tag;
import com.valreren.app.model.Tag2;
import com.valreren.app.model.Tag2AgendaItem;
import com.valreren.app.model.Tag2Document;
import com.valreren.app.model.Tag2Exhibitor;
import com.valreren.app.model.Tag2GenericItem;
import com.valreren.app.model.Tag2Map;
import com.valreren.app.model.Tag2Page;
import com.valreren.app.model.Tag2Section;
import com.valreren.app.model.Tag2Speaker;
import com.valreren.app.model.Tag2Video;
import com.valreren.app.model.TagAttendee;
import com.valreren.app.model.Video;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The content of an event sync: the event and every row to install for it.
 */
public class Content {

    /**
     * Built with the Content, so SyncParser2 can add to its lists at once without creating them.
     */
    public Data data = new Data();

    /**
     * Static nested class with public, mutable fields; nothing here checks that link rows point at
     * rows present in the lists.
     */
    public static class Data {
        /**
         * The only field with no initial value: null until a parser sets it. SyncParser2 sets it
         * before any list, because every row and link takes the event or its id.
         */
        public AppEvent event;
        public ArrayList<Section> sections = new ArrayList<>();
        public ArrayList<Speaker> speakers = new ArrayList<>();
        public ArrayList<AgendaItem> agendaItems = new ArrayList<>();
        public ArrayList<Sponsor> sponsors = new ArrayList<>();
        public ArrayList<Exhibitor> exhibitors = new ArrayList<>();
        public ArrayList<SocialMedia> socialMedias = new ArrayList<>();
        /**
         * Fully qualified because the name clashes with java.util.Map, which the tags field below
         * also uses fully qualified.
         */
        public ArrayList<com.valreren.app.model.Map> maps = new ArrayList<>();
        public ArrayList<Page> pages = new ArrayList<>();
        public ArrayList<Notification> notifications = new ArrayList<>();
        public ArrayList<Document> documents = new ArrayList<>();
        public ArrayList<Video> videos = new ArrayList<>();
        public ArrayList<Attendee> attendees = new ArrayList<>();
        public ArrayList<Survey> surveys = new ArrayList<>();
        public ArrayList<GenericItem> genericItems = new ArrayList<>();
        public ArrayList<Category> categories = new ArrayList<>();
        public ArrayList<Communication> communications = new ArrayList<>();
        /**
         * Tag2 definitions; the link lists below name a Tag2 only by its id string.
         */
        public ArrayList<Tag2> tags2 = new ArrayList<>();
        /**
         * This and the following Tag2 link lists hold one row per tag id of an item, in the order
         * the items are read; an id listed twice on an item gives two rows.
         */
        public ArrayList<Tag2Speaker> tag2Speakers = new ArrayList<>();
        public ArrayList<Tag2AgendaItem> tag2AgendaItems = new ArrayList<>();
        public ArrayList<Tag2Exhibitor> tag2Exhibitors = new ArrayList<>();
        public ArrayList<Tag2Map> tag2Maps = new ArrayList<>();
        public ArrayList<Tag2Video> tag2Videos = new ArrayList<>();
        public ArrayList<Tag2Page> tag2Pages = new ArrayList<>();
        public ArrayList<Tag2Document> tag2Documents = new ArrayList<>();
        public ArrayList<Tag2Section> tag2Sections = new ArrayList<>();
        public ArrayList<Tag2GenericItem> tag2GenericItems = new ArrayList<>();
        /**
         * Joins hold Tag and Attendee objects, not ids. When two tags share an id, the tags map
         * keeps only the last one put, while each TagAttendee keeps its own Tag instance.
         */
        public ArrayList<TagAttendee> tagAttendees = new ArrayList<>();
        /**
         * Attendee tags by id.
         */
        public java.util.Map<String, Tag> tags = new HashMap<>();
    }
}
