package com.valreren.app.event;

import com.valreren.app.parser.RegisterParser;
import com.valreren.app.profile.Register;

import java.io.File;

/**
 * Posted when a registration has been sent, with the server answer, the form and its photo.
 */
public class RegisterEvent {

    private final RegisterParser parser;
    private final Register register;
    private final File photo;

    public RegisterEvent(RegisterParser parser, Register register, File photo) {
        this.parser = parser;
        this.register = register;
        this.photo = photo;
    }
}
