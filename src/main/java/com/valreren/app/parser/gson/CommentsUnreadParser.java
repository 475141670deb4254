package com.valreren.app.parser.gson;

/**
 * Answer of the unread comments count: content is the number.
 */
public class CommentsUnreadParser {
    public Integer content;
}
