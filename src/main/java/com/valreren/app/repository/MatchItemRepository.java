/*
 * Repository for MatchItem rows that adds a lookup by a list of ids, narrowed further by optional
 * filters. Each filter adds its condition to the same where clause that already holds the id test,
 * and the built query runs through the base class's dao.
 */
package com.valreren.app.repository;

import com.valreren.app.filter.Filter;
import com.valreren.app.helper.DatabaseHelper;
import com.valreren.app.model.MatchItem;
import com.valreren.app.utils.Tools;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's matchmaking items; they belong to the app, not to an event.
 */
public class MatchItemRepository extends BaseRepository {

    public MatchItemRepository(DatabaseHelper databaseHelper) {
        super(databaseHelper, MatchItem.class);
    }

    /**
     * Looks up by id only; null on error.
     */
    public List findByIds(ArrayList<String> ids, HashMap<String, Filter> filters) {
        try {
            QueryBuilder query = this.dao.queryBuilder();
            Where w = query.where().in(KEY_ID, ids);
            if (filters != null) {
                for (Map.Entry<String, Filter> entry : filters.entrySet()) {
                    // Each filter appends its condition to w; the map keys are not used here.
                    entry.getValue().applyFilter(w);
                }
            }
            query.setWhere(w);
            return dao.query(query.prepare());
        } catch (SQLException e) {
            Tools.logErrorMessage(e.getMessage());
        }
        // Reached only when the query threw, so callers must tell this null apart from an empty
        // result list.
        return null;
    }
}
