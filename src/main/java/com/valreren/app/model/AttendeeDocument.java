package com.valreren.app.model;

import java.io.Serializable;

/**
 * A document of the attendee area, opened once downloaded; extension comes without the dot.
 */
public class AttendeeDocument implements Openable, Serializable {

    public String name;
    public String url;
    public String extension;

    @Override
    public String getSuffix() {
        return "." + extension;
    }

    @Override
    public String url() {
        return url;
    }

    @Override
    public String filename() {
        return name + "." + extension;
    }

    @Override
    public String getExtension() {
        return "." + extension;
    }
}
