package com.valreren.app.parser;

/**
 * The parsed sync of an event, as the installer takes it.
 */
public class SyncParser {

    public Content content;
}
