/*
 * Builds Speaker fixtures whose photo, tags and socialNets fields carry JSON text and whose bio
 * carries HTML. getSpeakerItems and the no-argument getSpeakerItem each pass the same literal
 * arguments to the ten-argument factory. The list's one entry and the single item are therefore
 * equal field by field but separate objects.
 */
package com.valreren.app.mock;

import com.valreren.app.model.Speaker;

import java.util.ArrayList;

public class SpeakerItemMock {

    /**
     * Unlike the other fixture lists, this one is typed ArrayList<Speaker>, so callers read
     * Speaker elements without a cast.
     */
    public static ArrayList<Speaker> getSpeakerItems() {
        ArrayList<Speaker> data = new ArrayList<Speaker>();
        // The photo is a JSON object mapping eight size variants (real, list, detail_big,
        // detail_medium, detail_medium_rect, detail_small, detail_carousel, list_uncropped) to
        // image URLs. The bio is HTML with <br /> breaks and &rsquo; entities, and tags is a JSON
        // array of two strings. The socialNets value is a JSON array of four icon/url objects with
        // icons twitter, linkedin, facebook and google_plus, and position is 1.
        data.add(getSpeakerItem("1", "Mark Leanders", "{\"real\":\"https://mobile.example/images/appmulti/66e2b200e3438ceff8c1d32eb49c8ed58c957719.jpg\",\"list\":\"https://mobile.example/media/appmulti/media/cache/list_xhdpi/images/appmulti/66e2b200e3438ceff8c1d32eb49c8ed58c957719.jpg\",\"detail_big\":\"https://mobile.example/media/appmulti/media/cache/detail_big_xhdpi/images/appmulti/66e2b200e3438ceff8c1d32eb49c8ed58c957719.jpg\",\"detail_medium\":\"https://mobile.example/media/appmulti/media/cache/detail_medium_xhdpi/images/appmulti/66e2b200e3438ceff8c1d32eb49c8ed58c957719.jpg\",\"detail_medium_rect\":\"https://mobile.example/media/appmulti/media/cache/detail_medium_rect_xhdpi/images/appmulti/66e2b200e3438ceff8c1d32eb49c8ed58c957719.jpg\",\"detail_small\":\"https://mobile.example/media/appmulti/media/cache/detail_small_xhdpi/images/appmulti/66e2b200e3438ceff8c1d32eb49c8ed58c957719.jpg\",\"detail_carousel\":\"https://mobile.example/media/appmulti/media/cache/carousel_xhdpi/images/appmulti/66e2b200e3438ceff8c1d32eb49c8ed58c957719.jpg\",\"list_uncropped\":\"https://mobile.example/media/appmulti/media/cache/list_uncropped_xhdpi/images/appmulti/66e2b200e3438ceff8c1d32eb49c8ed58c957719.jpg\"}",
                "General Manager at valreRen", "Mark Leanders is General Manager at valreRen, He joined valreRen in 1980 and was the company&rsquo;s first business manager. Before becoming CEO in 2000, his roles at valreRen included senior vice president of sales and support, senior vice president of systems software and vice president of marketing.<br />\n" +
                "<br />\n" +
                "Mark and the company's leaders focus on creating a family of devices and services for individuals and businesses that empower people around the globe at home, at work and on the go, for the activities they value most. Under his leadership, valreRen has more than tripled revenue and doubled profits since 2000.<br />\n" +
                "<br />\n" +
                "Mark was born in March 1956, and he grew up near Detroit where his father worked as a manager at FMC, Mark learned a bachelor&rsquo;s degree in mathematics and economics from Harvard University. He worked for two years at P&G Co. as an assistant product manager and attended Stanford University Graduate School of Business before joining valreRen."
                , "http://blog.example/", "hello@mail.example", "[\"valreRen\",\"Sala 1\"]", "[{\"icon\":\"twitter\",\"url\":\"http://twitter.com\"},{\"icon\":\"linkedin\",\"url\":\"http://www.linkedin.com\"},{\"icon\":\"facebook\",\"url\":\"http://www.facebook.com/sample.profile\"},{\"icon\":\"google_plus\",\"url\":\"https://plus.google.com\"}]", 1));
        return data;
    }

    /**
     * Copies each parameter straight into the same-named field with no parsing, creating a new
     * Speaker per call. The order puts photo before title and bio, unlike the exhibitor factory,
     * where description comes before photo. Since all of these are Strings, a swapped argument
     * compiles and shows up only in the data.
     */
    public static Speaker getSpeakerItem(String id, String name, String photo, String title, String bio, String url, String email, String tags, String socialNets, Integer position) {
        Speaker speaker = new Speaker();
        speaker.id = id;
        speaker.name = name;
        speaker.photo = photo;
        speaker.title = title;
        speaker.bio = bio;
        speaker.url = url;
        speaker.email = email;
        speaker.tags = tags;
        speaker.socialNets = socialNets;
        speaker.position = position;
        return speaker;
    }
    public static Speaker getSpeakerItem() {
        // Repeats the list entry's arguments literally, so a change to one copy must be made to
        // the other to keep the two fixtures equal.
        return getSpeakerItem("1", "Mark Leanders", "{\"real\":\"https://mobile.example/images/appmulti/66e2b200e3438ceff8c1d32eb49c8ed58c957719.jpg\",\"list\":\"https://mobile.example/media/appmulti/media/cache/list_xhdpi/images/appmulti/66e2b200e3438ceff8c1d32eb49c8ed58c957719.jpg\",\"detail_big\":\"https://mobile.example/media/appmulti/media/cache/detail_big_xhdpi/images/appmulti/66e2b200e3438ceff8c1d32eb49c8ed58c957719.jpg\",\"detail_medium\":\"https://mobile.example/media/appmulti/media/cache/detail_medium_xhdpi/images/appmulti/66e2b200e3438ceff8c1d32eb49c8ed58c957719.jpg\",\"detail_medium_rect\":\"https://mobile.example/media/appmulti/media/cache/detail_medium_rect_xhdpi/images/appmulti/66e2b200e3438ceff8c1d32eb49c8ed58c957719.jpg\",\"detail_small\":\"https://mobile.example/media/appmulti/media/cache/detail_small_xhdpi/images/appmulti/66e2b200e3438ceff8c1d32eb49c8ed58c957719.jpg\",\"detail_carousel\":\"https://mobile.example/media/appmulti/media/cache/carousel_xhdpi/images/appmulti/66e2b200e3438ceff8c1d32eb49c8ed58c957719.jpg\",\"list_uncropped\":\"https://mobile.example/media/appmulti/media/cache/list_uncropped_xhdpi/images/appmulti/66e2b200e3438ceff8c1d32eb49c8ed58c957719.jpg\"}",
                "General Manager at valreRen", "Mark Leanders is General Manager at valreRen, He joined valreRen in 1980 and was the company&rsquo;s first business manager. Before becoming CEO in 2000, his roles at valreRen included senior vice president of sales and support, senior vice president of systems software and vice president of marketing.<br />\n" +
                "<br />\n" +
                "Mark and the company's leaders focus on creating a family of devices and services for individuals and businesses that empower people around the globe at home, at work and on the go, for the activities they value most. Under his leadership, valreRen has more than tripled revenue and doubled profits since 2000.<br />\n" +
                "<br />\n" +
                "Mark was born in March 1956, and he grew up near Detroit where his father worked as a manager at FMC, Mark learned a bachelor&rsquo;s degree in mathematics and economics from Harvard University. He worked for two years at P&G Co. as an assistant product manager and attended Stanford University Graduate School of Business before joining valreRen."
                , "http://blog.example/", "hello@mail.example", "[\"valreRen\",\"Sala 1\"]", "[{\"icon\":\"twitter\",\"url\":\"http://twitter.com\"},{\"icon\":\"linkedin\",\"url\":\"http://www.linkedin.com\"},{\"icon\":\"facebook\",\"url\":\"http://www.facebook.com/sample.profile\"},{\"icon\":\"google_plus\",\"url\":\"https://plus.google.com\"}]",
                1);
    }
}
