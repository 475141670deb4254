/*
 * Narrows results to agenda items the current user has marked as favourites in the current event,
 * matching their ids against the _id column.
 */
package com.valreren.app.filter;

import com.valreren.app.application.ValrerenContext;
import com.valreren.app.model.Favourite;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;

public class MyAgendaFilter extends Filter {
    ValrerenContext valrerenContext = ValrerenContext.getInstance();

    @Override
    public String getValue() {
        return null;
    }

    @Override
    public void applyFilter(Where where) throws SQLException {
        // Favourites are read on every call rather than cached, so the condition matches the list
        // at query time; the no-argument and() below joins onto the clause already on the Where,
        // so one must exist.
        ArrayList<Favourite> favourites = valrerenContext.getDatabaseManager().getFavouriteRepository().findAllByTypeAndEvent("agenda_item", valrerenContext.getCurrentAppEvent().id);
        ArrayList<String> itemsIds = new ArrayList<String>();
        for (Favourite favourite : favourites) {
            itemsIds.add(favourite.itemId);
        }
        where.and().in("_id", itemsIds);

    }

    @Override
    public void applyFilter(QueryBuilder rawQB, Where where) throws SQLException {

    }
}
