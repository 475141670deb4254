/*
 * Turns a sync response, already decoded into nested maps and lists, into a Content. It unwraps
 * content.data, builds the AppEvent first, then walks each named list in a fixed order, parsing
 * each map into its model row and appending it to the matching Content.Data list. For kinds that
 * carry Tag2 ids it adds one link row per id, stamped with the row's id and the event id; for
 * attendees it builds Tag objects from tag names and TagAttendee joins. getList turns a missing
 * list into an empty one, so only a missing content or data map stops the build.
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
import com.valreren.app.parser.gson.data.Event;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Builds the sync content from the decoded response {"status":..,"content":{"data":{..}}}.
 * data holds "event" (as /api/event/info gives it) and the lists sections, speakers, agenda_items,
 * sponsors, exhibitors, social_medias, maps, pages, notifications, documents, videos, attendees,
 * surveys, generic_items, categories, communications and tags2; a missing list is empty. The
 * Tag2 links come from the tags (Tag2 ids) of each row, the attendee tags from the attendees'
 * "tags" (tag names).
 */
public class SyncParser2 extends SyncParser {

    /**
     * One Gson for all instances, used to turn map fragments into typed classes and to read the
     * video tags JSON; Gson instances are thread-safe.
     */
    private static final Gson gson = new Gson();

    /**
     * Each list item is cast to LinkedTreeMap, so the map must come from Gson's untyped decoding.
     * A missing "content" or "data" key throws NullPointerException here or on the next read of
     * data.
     */
    public SyncParser2(java.util.Map response) {
        java.util.Map data = (java.util.Map) ((java.util.Map) response.get("content")).get("data");
        content = new Content();
        Content.Data d = content.data;

        AppEvent event = new AppEvent();
        // The event map is written back to a JSON tree and read as the typed Event class, then
        // handed to AppEvent.parse.
        event.parse(gson.fromJson(gson.toJsonTree(data.get("event")), Event.class));
        d.event = event;

        // Each row is parsed before its links are built, since the links read section.id and the
        // ids from getTagsObject.
        for (LinkedTreeMap<String, Object> item : getList(data, "sections")) {
            Section section = new Section();
            section.parseFromLinkedTreeMap(item, event);
            d.sections.add(section);
            for (String tagId : section.getTagsObject()) {
                Tag2Section link = new Tag2Section();
                link.setTagId(tagId);
                link.setItemId(section.id);
                link.setAppEventId(event.id);
                d.tag2Sections.add(link);
            }
        }
        // Speaker links use setSpeakerId and agenda item links use setAgendaItemId; the other link
        // kinds use setItemId.
        for (LinkedTreeMap<String, Object> item : getList(data, "speakers")) {
            Speaker speaker = new Speaker();
            speaker.parseFromLinkedTreeMap(item, event);
            d.speakers.add(speaker);
            for (String tagId : speaker.getTagsObject()) {
                Tag2Speaker link = new Tag2Speaker();
                link.setTagId(tagId);
                link.setSpeakerId(speaker.id);
                link.setAppEventId(event.id);
                d.tag2Speakers.add(link);
            }
        }
        for (LinkedTreeMap<String, Object> item : getList(data, "agenda_items")) {
            AgendaItem agendaItem = new AgendaItem();
            agendaItem.parseFromLinkedTreeMap(item, event);
            d.agendaItems.add(agendaItem);
            for (String tagId : agendaItem.getTagsObject()) {
                Tag2AgendaItem link = new Tag2AgendaItem();
                link.setTagId(tagId);
                link.setAgendaItemId(agendaItem.id);
                link.setAppEventId(event.id);
                d.tag2AgendaItems.add(link);
            }
        }
        // Sponsors get no tag links; social medias, notifications, categories, communications and
        // tags2 get none either.
        for (LinkedTreeMap<String, Object> item : getList(data, "sponsors")) {
            Sponsor sponsor = new Sponsor();
            sponsor.parseFromLinkedTreeMap(item, event);
            d.sponsors.add(sponsor);
        }
        for (LinkedTreeMap<String, Object> item : getList(data, "exhibitors")) {
            Exhibitor exhibitor = new Exhibitor();
            exhibitor.parseFromLinkedTreeMap(item, event);
            d.exhibitors.add(exhibitor);
            for (String tagId : exhibitor.getTagsObject()) {
                Tag2Exhibitor link = new Tag2Exhibitor();
                link.setTagId(tagId);
                link.setItemId(exhibitor.id);
                link.setAppEventId(event.id);
                d.tag2Exhibitors.add(link);
            }
        }
        for (LinkedTreeMap<String, Object> item : getList(data, "social_medias")) {
            SocialMedia socialMedia = new SocialMedia();
            socialMedia.parseFromLinkedTreeMap(item, event);
            d.socialMedias.add(socialMedia);
        }
        for (LinkedTreeMap<String, Object> item : getList(data, "maps")) {
            // Fully qualified to avoid the clash with java.util.Map, which this class also uses.
            com.valreren.app.model.Map map = new com.valreren.app.model.Map();
            map.parseFromLinkedTreeMap(item, event);
            d.maps.add(map);
            for (String tagId : map.getTagsObject()) {
                Tag2Map link = new Tag2Map();
                link.setTagId(tagId);
                link.setItemId(map.id);
                link.setAppEventId(event.id);
                d.tag2Maps.add(link);
            }
        }
        for (LinkedTreeMap<String, Object> item : getList(data, "pages")) {
            Page page = new Page();
            page.parseFromLinkedTreeMap(item, event);
            d.pages.add(page);
            for (String tagId : page.getTagsObject()) {
                Tag2Page link = new Tag2Page();
                link.setTagId(tagId);
                link.setItemId(page.id);
                link.setAppEventId(event.id);
                d.tag2Pages.add(link);
            }
        }
        for (LinkedTreeMap<String, Object> item : getList(data, "notifications")) {
            Notification notification = new Notification();
            notification.parseFromLinkedTreeMap(item, event);
            d.notifications.add(notification);
        }
        for (LinkedTreeMap<String, Object> item : getList(data, "documents")) {
            Document document = new Document();
            document.parseFromLinkedTreeMap(item, event);
            d.documents.add(document);
            for (String tagId : document.getTagsObject()) {
                Tag2Document link = new Tag2Document();
                link.setTagId(tagId);
                link.setItemId(document.id);
                link.setAppEventId(event.id);
                d.tag2Documents.add(link);
            }
        }
        for (LinkedTreeMap<String, Object> item : getList(data, "videos")) {
            Video video = new Video();
            video.parseFromLinkedTreeMap(item, event);
            d.videos.add(video);
            // Videos are the one kind whose tag ids are read here from the raw JSON string
            // video.tags instead of getTagsObject. Gson returns null for a null string, which the
            // next line treats as no links; for example, a tags string holding the array ["a","b"]
            // gives two Tag2Video rows.
            String[] tagIds = gson.fromJson(video.tags, String[].class);
            for (String tagId : tagIds != null ? Arrays.asList(tagIds) : new ArrayList<String>()) {
                Tag2Video link = new Tag2Video();
                link.setTagId(tagId);
                link.setItemId(video.id);
                link.setAppEventId(event.id);
                d.tag2Videos.add(link);
            }
        }
        // Attendees are the one kind parsed without the event.
        for (LinkedTreeMap<String, Object> item : getList(data, "attendees")) {
            Attendee attendee = new Attendee();
            attendee.parseFromLinkedTreeMap(item);
            d.attendees.add(attendee);
            // Here "tags" is a list of tag names, not Tag2 ids; a missing key gives no tags. Each
            // name is cast to String, so a non-string element throws ClassCastException.
            List names = (List) item.get("tags");
            for (Object name : names != null ? names : new ArrayList()) {
                Tag tag = new Tag();
                tag.assign((String) name);
                tag.setName((String) name);
                tag.setAppEventId(event.id);
                // The key is tag.getId(), read after assign and setName. A repeated id replaces
                // the earlier map entry, but the TagAttendee below is still added, one for each
                // name of each attendee.
                d.tags.put(tag.getId(), tag);
                TagAttendee tagAttendee = new TagAttendee();
                tagAttendee.tag = tag;
                tagAttendee.attendee = attendee;
                d.tagAttendees.add(tagAttendee);
            }
        }
        // Surveys go through the typed gson Survey class instead of parseFromLinkedTreeMap, and
        // get only the event id.
        for (LinkedTreeMap<String, Object> item : getList(data, "surveys")) {
            Survey survey = new Survey();
            survey.parseFromParse(gson.fromJson(gson.toJsonTree(item), com.valreren.app.parser.gson.data.Survey.class), event.id);
            d.surveys.add(survey);
        }
        for (LinkedTreeMap<String, Object> item : getList(data, "generic_items")) {
            GenericItem genericItem = new GenericItem();
            genericItem.parseFromLinkedTreeMap(item, event);
            d.genericItems.add(genericItem);
            for (String tagId : genericItem.getTagsObject()) {
                Tag2GenericItem link = new Tag2GenericItem();
                link.setTagId(tagId);
                link.setItemId(genericItem.id);
                link.setAppEventId(event.id);
                d.tag2GenericItems.add(link);
            }
        }
        for (LinkedTreeMap<String, Object> item : getList(data, "categories")) {
            Category category = new Category();
            category.parseFromLinkedTreeMap(item, event);
            d.categories.add(category);
        }
        for (LinkedTreeMap<String, Object> item : getList(data, "communications")) {
            Communication communication = new Communication();
            communication.parseFromLinkedTreeMap(item, event);
            d.communications.add(communication);
        }
        // Tag2 definitions come last; the links built above already hold their ids as strings, so
        // nothing checks that each linked id has a Tag2 here.
        for (LinkedTreeMap<String, Object> item : getList(data, "tags2")) {
            Tag2 tag2 = new Tag2();
            tag2.parseFromLinkedTreeMap(item, event);
            d.tags2.add(tag2);
        }
    }

    /**
     * The generic cast is unchecked: a value that is not a List throws ClassCastException here,
     * while a list of non-map items fails only when the caller's loop reads an item. A missing key
     * or JSON null gives an empty list, so that kind's loop adds nothing.
     */
    private static List<LinkedTreeMap<String, Object>> getList(java.util.Map data, String key) {
        List<LinkedTreeMap<String, Object>> list = (List<LinkedTreeMap<String, Object>>) data.get(key);
        return list != null ? list : new ArrayList<LinkedTreeMap<String, Object>>();
    }
}
