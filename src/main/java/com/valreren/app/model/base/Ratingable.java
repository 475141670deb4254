package com.valreren.app.model.base;

/**
 * Entities an attendee can rate; the id and type are sent with the rating.
 */
public interface Ratingable {
    String getRatingableId();

    String getRatingableObjectType();
}
