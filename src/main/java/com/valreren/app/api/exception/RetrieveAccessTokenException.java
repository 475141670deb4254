package com.valreren.app.api.exception;

/**
 * The token endpoint refused to issue an access token.
 */
public class RetrieveAccessTokenException extends ApiException {

    public RetrieveAccessTokenException(String message) {
        super(message);
    }
}
