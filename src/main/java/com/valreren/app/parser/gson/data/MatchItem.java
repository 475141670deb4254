package com.valreren.app.parser.gson.data;

/**
 * A matchmaking item of the app configuration; stored as model.MatchItem.
 */
public class MatchItem {
    public String id;
    public String name;
}
