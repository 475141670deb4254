/*
 * Stores favourites keyed by type, itemId and appEventId. It answers whether an item is a
 * favourite, fetches the matching favourite, or lists all favourites of one type in an event. Each
 * query uses equality on those columns and logs SQLExceptions through Tools instead of throwing.
 */
package com.valreren.app.repository;

import com.valreren.app.helper.DatabaseHelper;
import com.valreren.app.model.Favourite;
import com.valreren.app.utils.Tools;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Repositorio de favoritos. Maneja los acccesos a la db de la entidad favorito.
 * Donde se guarda el itemId, el tipo y el evento.
 */
public class FavouriteRepository extends BaseRepository {

    public FavouriteRepository(DatabaseHelper dbHelper) {
        super(dbHelper, Favourite.class);
    }

    /**
     * True when at least one row matches all three columns; counting avoids loading entities, and
     * false also comes back if the count fails.
     */
    public boolean isFavourite(String type, String itemId, String appEventId) {

        boolean result = false;
        try {
            QueryBuilder query = this.dao.queryBuilder();

            query.setWhere(
                    query.where().eq("type", type).and().eq("itemId", itemId)
                            .and().eq(APP_EVENT_ID_FIELD, appEventId)
            );

            long count = query.countOf();

            if (count > 0) result = true;

        } catch (SQLException e) {
            Tools.logExceptionMessage(e);
        }
        return result;
    }

    /**
     * Same predicate as isFavourite, but returns the first matching row, or null when there is
     * none or the query fails.
     */
    public Favourite findOneByTypeAndItem(String type, String itemId, String appEventId) {
        Favourite favourite = null;

        try {
            QueryBuilder query = this.dao.queryBuilder();

            query.setWhere(
                    query.where().eq("type", type).and().eq("itemId", itemId)
                            .and().eq(APP_EVENT_ID_FIELD, appEventId)
            );

            query.limit(Long.valueOf(1));

            List<Favourite> list = this.dao.query(query.prepare());

            if (list.size() > 0) {
                favourite = list.get(0);
            }
        } catch (SQLException e) {
            Tools.logExceptionMessage(e);
        }

        return favourite;
    }

    /**
     * All favourites of one type in the event; the Dao result is cast to ArrayList, and null is
     * returned if the query fails.
     */
    public ArrayList<Favourite> findAllByTypeAndEvent(String type, String appEventId) {
        ArrayList<Favourite> favourites = null;

        try {
            QueryBuilder query = this.dao.queryBuilder();

            query.setWhere(
                    query.where().eq("type", type).and().eq(APP_EVENT_ID_FIELD, appEventId)
            );

            favourites = (ArrayList<Favourite>) this.dao.query(query.prepare());

        } catch (SQLException e) {
            Tools.logExceptionMessage(e);
        }

        return favourites;
    }

}
