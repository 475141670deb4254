/*
 * Reads and toggles favourites for the current app event, and checks whether an agenda item
 * clashes in time with agenda items already marked as favourites. Favourite rows come from the
 * favourite repository taken at construction. Item titles and agenda items are looked up each time
 * through the database manager's other repositories. Every add or delete is also logged as an
 * analytics event carrying the item id, type, title and current event id.
 */
package com.valreren.app.manager;

import android.content.Context;

import com.valreren.app.model.AgendaItem;
import com.valreren.app.model.AppEvent;
import com.valreren.app.model.Attendee;
import com.valreren.app.model.Exhibitor;
import com.valreren.app.model.Favourite;
import com.valreren.app.model.Speaker;
import com.valreren.app.model.Sponsor;
import com.valreren.app.repository.AgendaRepository;
import com.valreren.app.repository.FavouriteRepository;
import com.valreren.app.utils.FlurryTools;

import java.util.ArrayList;
import java.util.List;

public class FavouriteManager extends BaseManager {

    FavouriteRepository favouriteRepository;

    public FavouriteManager(Context context) {
        super(context);
        favouriteRepository = valrerenContext.getDatabaseManager().getFavouriteRepository();
    }

    public boolean isFavourite(String type, String itemId) {
        return favouriteRepository.isFavourite(type, itemId,  valrerenContext.getCurrentAppEvent().id);
    }

    public void toggleFavourite(String itemId, String type, String appEventId) {
        // The existing row is searched for under the current event's id. The appEventId argument
        // is used only when a new row is created.
        Favourite favourite = favouriteRepository.findOneByTypeAndItem(type, itemId,  valrerenContext.getCurrentAppEvent().id);
        AppEvent appEvent = valrerenContext.getCurrentAppEvent();
        if (favourite != null) {
            // Logged before the delete. The title comes from the item's own repository, not from
            // the favourite row.
            FlurryTools.logEvent("delete Favourite", FlurryTools.getParams(favourite.itemId, favourite.type,
                    getFavouriteTitle(favourite),
                    appEvent != null?appEvent.id:null));
            favouriteRepository.delete(favourite);
        } else {
            Favourite favouriteNew = new Favourite();
            favouriteNew.itemId = itemId;
            favouriteNew.type = type;
            favouriteNew.appEventId = appEventId;
            favouriteRepository.create(favouriteNew);
            // Logged after the create, with the values just stored on the new row.
            FlurryTools.logEvent("add Favourite", FlurryTools.getParams(favouriteNew.itemId, favouriteNew.type,
                    getFavouriteTitle(favouriteNew),
                    appEvent != null?appEvent.id:null));
        }
    }

    /**
     * Chooses the repository by the type string. A type other than the five handled here gives a
     * null title.
     */
    private String getFavouriteTitle(Favourite favourite){
        if (favourite.type.equals("speaker")) {
            Speaker speaker = valrerenContext.getDatabaseManager().getSpeakerRepository().findOneById(favourite.itemId);
            return speaker.title;
        }
        else if (favourite.type.equals("exhibitor")) {
            Exhibitor exhibitor = valrerenContext.getDatabaseManager().getExhibitorRepository().findOneById(favourite.itemId);
            return exhibitor.name;
        }
        else if (favourite.type.equals("agenda_item")) {
            AgendaItem agendaItem = valrerenContext.getDatabaseManager().getAgendaRepository().findOneById(favourite.itemId);
            return agendaItem.title;
        }
        else if (favourite.type.equals("attendee")) {
            Attendee attendee = (Attendee) valrerenContext.getDatabaseManager().getAttendeeRepository().findOneById(favourite.itemId);
            return attendee.title;
        }
        else if (favourite.type.equals("sponsor")) {
            Sponsor sponsor = valrerenContext.getDatabaseManager().getSponsorRepository().findOneById(favourite.itemId);
            return sponsor.name;
        }
        return null;
    }

    /**
     * Two intervals overlap when each one starts before the other ends. Because the comparisons
     * are strict, intervals that only touch at an end do not count. Example: a favourite from
     * 10:00 to 11:00 against a candidate from 11:00 to 12:00 gives 10:00 < 12:00 true but 11:00 >
     * 11:00 false, so there is no overlap. If the candidate is itself already a favourite and has
     * a positive length, it matches its own interval and the result is true.
     */
    public boolean isAgendaItemOverlap(AgendaItem agendaItem) {
        ArrayList<Favourite> favourites = favouriteRepository.findAllByTypeAndEvent("agenda_item",  valrerenContext.getCurrentAppEvent().id);

        // Only the ids are needed, so the favourited agenda items can be fetched with one
        // repository query.
        ArrayList<String> ids = new ArrayList<String>();
        for (Favourite favourite : favourites) {
            ids.add(favourite.itemId);
        }

        AgendaRepository agendaRepository = valrerenContext.getDatabaseManager().getAgendaRepository();
        List<?> items = agendaRepository.findByIds( valrerenContext.getCurrentAppEvent().id, ids, null);

        for (AgendaItem item : (ArrayList<AgendaItem>) items) {
            if ((item.dateFrom.getTime() < agendaItem.dateTo.getTime()) && (item.dateTo.getTime() > agendaItem.dateFrom.getTime())) {
                    return true;
             }
        }

        return false;
    }

    /**
     * Loads the agenda item by id, then runs the same check as the overload above.
     */
    public boolean isAgendaItemOverlap(String itemId) {
        AgendaItem agendaItem = valrerenContext.getDatabaseManager().getAgendaRepository().findOneById(itemId);
        return isAgendaItemOverlap(agendaItem);
    }
}
