/*
 * Builds a fixed list of eight Section objects, each filled field by field and appended in turn;
 * every entry is public.
 */
package com.valreren.app.mock;

import com.valreren.app.model.Section;

import java.util.ArrayList;

public class SectionMock {

    /**
     * List order is not position order: speakers (position 2) comes before agenda (position 1),
     * and the rest follow at 3 through 8, so a caller that needs position order must sort. Ids are
     * not unique, since maps, info and notifications all carry "6", so position, distinct from 1
     * to 8, is what tells entries apart.
     */
    public static ArrayList<Section> getSections() {
        ArrayList<Section> data = new ArrayList<Section>();
        Section speakers = new Section();
        speakers.id = "2";
        speakers.name = "Ponentes";
        speakers.isPublic = true;
        speakers.type = "speakers";
        speakers.icon = "icon_type_speakers";
        speakers.position = 2;
        speakers.showDetail = true;
        data.add(speakers);

        Section agenda = new Section();
        agenda.id = "1";
        agenda.name = "Agenda";
        agenda.isPublic = true;
        agenda.type = "agenda";
        agenda.icon = "icon_type_agenda";
        agenda.position = 1;
        agenda.showDetail = true;
        data.add(agenda);

        Section sponsor = new Section();
        sponsor.id = "3";
        sponsor.name = "Sponsors";
        sponsor.isPublic = true;
        sponsor.type = "sponsors";
        sponsor.icon = "icon_type_sponsor";
        sponsor.position = 3;
        sponsor.showDetail = true;
        data.add(sponsor);

        Section exhibitors = new Section();
        exhibitors.id = "4";
        exhibitors.name = "Exhibitors";
        exhibitors.isPublic = true;
        // The type string is the singular "exhibitor", while the name reads "Exhibitors".
        exhibitors.type = "exhibitor";
        exhibitors.icon = "icon_type_exhibitors";
        exhibitors.position = 4;
        exhibitors.showDetail = true;
        data.add(exhibitors);

        Section socialmedia = new Section();
        socialmedia.id = "5";
        socialmedia.name = "Social Media";
        socialmedia.isPublic = true;
        // This type string contains a space, unlike the single-word types of the other entries.
        socialmedia.type = "social media";
        socialmedia.icon = "icon_type_social_media";
        socialmedia.position = 5;
        // This is the only entry of the eight with showDetail false.
        socialmedia.showDetail = false;
        data.add(socialmedia);

        Section maps = new Section();
        maps.id = "6";
        maps.name = "Maps";
        maps.isPublic = true;
        maps.type = "maps";
        maps.icon = "icon_type_map";
        maps.position = 6;
        maps.showDetail = true;
        data.add(maps);

        Section page = new Section();
        page.id = "6";
        page.name = "Info";
        page.isPublic = true;
        page.type = "info";
        page.icon = "icon_type_info";
        page.position = 7;
        page.showDetail = true;
        data.add(page);

        Section notification = new Section();
        notification.id = "6";
        notification.name = "Notifications";
        notification.isPublic = true;
        notification.type = "notifications";
        notification.icon = "icon_type_notifications";
        notification.position = 8;
        notification.showDetail = true;
        data.add(notification);

        return data;
    }
}
