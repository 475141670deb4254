package com.valreren.app.manager;

import android.content.Context;

import com.valreren.app.application.ValrerenContext;
import com.valreren.app.model.Favourite;

import java.util.ArrayList;

/**
 * Base of the managers. valrerenContext is set by a field initialiser, so it is available to the
 * field initialisers and constructors of subclasses.
 */
public class BaseManager {

    protected Context context;
    protected ValrerenContext valrerenContext = ValrerenContext.getInstance();

    public BaseManager(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Item ids of the event's favourites of one type ("speaker", "exhibitor", "attendee"...).
     */
    protected ArrayList<String> getFavouriteIds(String type, String appEventId) {
        ArrayList<String> ids = new ArrayList<String>();
        for (Favourite favourite : valrerenContext.getDatabaseManager().getFavouriteRepository()
                .findAllByTypeAndEvent(type, appEventId)) {
            ids.add(favourite.itemId);
        }
        return ids;
    }
}
