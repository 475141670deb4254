package com.valreren.app.api.exception;

/**
 * A protected resource answered HTTP 401 to the bearer token.
 */
public class NotAuthorizedException extends ApiException {

    public NotAuthorizedException(String message) {
        super(message);
    }
}
