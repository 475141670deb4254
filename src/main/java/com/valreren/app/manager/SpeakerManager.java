/*
 * Lists an event's favourite speakers: getFavouriteIds gathers the item ids of the event's
 * "speaker" favourites, and the speaker repository's findByIds receives those ids with the event
 * id and the filters.
 */
package com.valreren.app.manager;

import android.content.Context;

import com.valreren.app.filter.Filter;
import com.valreren.app.model.Speaker;

import java.util.ArrayList;
import java.util.HashMap;

public class SpeakerManager extends BaseManager {

    public SpeakerManager(Context context) {
        super(context);
    }

    /**
     * The event's favourite speakers (favourite type "speaker") that pass the filters.
     */
    public ArrayList<Speaker> getFromFavourites(String appEventId, HashMap<String, Filter> filters) {
        // The favourite type string must match exactly the type saved in the Favourite rows.
        return (ArrayList<Speaker>) valrerenContext.getDatabaseManager().getSpeakerRepository()
                .findByIds(appEventId, getFavouriteIds("speaker", appEventId), filters);
    }
}
