/*
 * Lists an event's favourite exhibitors: getFavouriteIds gathers the item ids of the event's
 * "exhibitor" favourites, and the exhibitor repository's findByIds gets those ids together with
 * the event id and the filters.
 */
package com.valreren.app.manager;

import android.content.Context;

import com.valreren.app.filter.Filter;
import com.valreren.app.model.Exhibitor;

import java.util.ArrayList;
import java.util.HashMap;

public class ExhibitorManager extends BaseManager {

    public ExhibitorManager(Context context) {
        super(context);
    }

    /**
     * The event's favourite exhibitors (favourite type "exhibitor") that pass the filters.
     */
    public ArrayList<Exhibitor> getFromFavourites(String appEventId, HashMap<String, Filter> filters) {
        // An event with no exhibitor favourites still passes an empty id list here.
        return (ArrayList<Exhibitor>) valrerenContext.getDatabaseManager().getExhibitorRepository()
                .findByIds(appEventId, getFavouriteIds("exhibitor", appEventId), filters);
    }
}
