/*
 * Lists an event's favourite sponsors: getFavouriteIds gathers the item ids of the event's
 * "sponsor" favourites, and the sponsor repository's findByIds receives those ids with the event
 * id and the filters.
 */
package com.valreren.app.manager;

import android.content.Context;

import com.valreren.app.filter.Filter;
import com.valreren.app.model.Sponsor;

import java.util.ArrayList;
import java.util.HashMap;

public class SponsorManager extends BaseManager {

    public SponsorManager(Context context) {
        super(context);
    }

    /**
     * The event's favourite sponsors (favourite type "sponsor") that pass the filters.
     */
    public ArrayList<Sponsor> getFromFavourites(String appEventId, HashMap<String, Filter> filters) {
        // No filters are applied here; they are handed on unchanged with the ids.
        return (ArrayList<Sponsor>) valrerenContext.getDatabaseManager().getSponsorRepository()
                .findByIds(appEventId, getFavouriteIds("sponsor", appEventId), filters);
    }
}
