package com.valreren.app.api.exception;

/**
 * The server does not know the requested app (name, container code or app code).
 */
public class AppNotExistsApiException extends ApiException {

    public AppNotExistsApiException() {
        super("app not exists");
    }
}
