package com.valreren.app.api.exception;

/**
 * Failure of an API call; alertUser marks a message meant to be shown to the user as it is.
 */
public class ApiException extends Exception {

    private boolean alertUser = false;

    public ApiException() {
        super();
    }

    public ApiException(String message) {
        super(message);
    }

    public ApiException(String message, boolean alertUser) {
        super(message);
        this.alertUser = alertUser;
    }

    public boolean mustAlertUser() {
        return alertUser;
    }
}
