package com.valreren.app.adapter.header;

/**
 * A titled group header row in a mixed list; it is not selectable.
 */
public class Header {

    private String title;

    public Header(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
