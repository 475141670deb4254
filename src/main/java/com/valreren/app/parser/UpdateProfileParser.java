package com.valreren.app.parser;

/**
 * Answer to a profile update: data.attendee is the updated attendee.
 */
public class UpdateProfileParser extends SynProfileParser {

    public UpdateProfileParser(String json) {
        super(json);
    }
}
