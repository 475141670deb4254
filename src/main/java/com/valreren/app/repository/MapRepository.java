/*
 * Narrows the base lookups to the Map type and adds an id lookup that isn't limited to one event.
 * Query failures are printed and null is returned.
 */
package com.valreren.app.repository;

import com.valreren.app.helper.DatabaseHelper;
import com.valreren.app.model.Map;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * repositorio para el acceso a la db de los mapas que guardamos en la aplicacion.
 * Mirar base
 */
public class MapRepository extends BaseRepository {

    public MapRepository(DatabaseHelper dbHelper) {
        super(dbHelper, Map.class);
    }


    /**
     * Unlike the base findByIds, matches on _id alone, with no event condition and no filters.
     */
    public List findByIds(ArrayList<String> ids) {
        List result = null;

        try {
            QueryBuilder query = this.dao.queryBuilder();

            Where w = query.where().in(KEY_ID, ids);
            query.setWhere(w);

            result = dao.query(query.prepare());

        } catch (SQLException e) {
            e.printStackTrace();
        }

        return result;
    }

    @Override
    public Map findOneById(String id) {
        return (Map) super.findOneById(id);
    }

    @Override
    public List<Map> getAll(String appEventId) {
        return (List<Map>) super.getAll(appEventId);
    }
}
