package com.valreren.app.event;

import com.valreren.app.model.Attendee;
import com.valreren.app.parser.UpdateProfileParser;
import com.valreren.app.profile.Register;

import java.io.File;

/**
 * Posted when the profile has been updated, with the attendee the server sent back and the photo
 * file that was uploaded.
 */
public class UpdateProfileEvent {

    private final UpdateProfileParser parser;
    private final Register register;
    private final File photo;

    public UpdateProfileEvent(UpdateProfileParser parser, Register register, File photo) {
        this.parser = parser;
        this.register = register;
        this.photo = photo;
    }

    public Attendee getAttendee() {
        return parser.getAttendee();
    }

    /**
     * Deletes the uploaded photo file, if there was one.
     */
    public void deleteFile() {
        if (photo != null) {
            photo.delete();
        }
    }
}
