package com.valreren.app.event;

/**
 * Posted with the number of unread comments of the current event.
 */
public class NewCommentsEvent {

    private final int count;

    public NewCommentsEvent(int count) {
        this.count = count;
    }
}
