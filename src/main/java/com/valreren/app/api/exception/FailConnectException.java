package com.valreren.app.api.exception;

/**
 * The server could not be reached (host unreachable, unknown host or connect timeout).
 */
public class FailConnectException extends ApiException {

    public FailConnectException(String message) {
        super(message);
    }
}
