package com.valreren.app.event;

import com.valreren.app.activity.otherservices.OtherServiceActivity;

/**
 * Posted when a login through another service has succeeded.
 */
public class LoginOtherServiceEvent {

    private final OtherServiceActivity.OtherService otherService;

    public LoginOtherServiceEvent(OtherServiceActivity.OtherService otherService) {
        this.otherService = otherService;
    }
}
