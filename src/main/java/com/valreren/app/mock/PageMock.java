/*
 * Builds Page fixtures: getPages wraps the one default page, and the six-argument factory copies
 * each argument into its field.
 */
package com.valreren.app.mock;

import com.valreren.app.model.Page;

import java.util.ArrayList;

public class PageMock {

    public static ArrayList<?> getPages() {
        ArrayList<Page> data = new ArrayList<Page>();
        data.add(getPage());
        return data;
    }

    public static Page getPage() {
        // The tags value is passed as an empty string, not as JSON array text as in the other
        // fixtures.
        return getPage("51bae6bc790f634271000000", "title", "html", "http://www.google.es", "", 1);
    }

    public static Page getPage(String id, String title, String html, String url, String tags, Integer position) {
        Page page = new Page();
        page.id = id;
        page.title = title;
        page.html = html;
        page.url = url;
        page.tags = tags;
        page.position = position;
        return page;
    }
}
