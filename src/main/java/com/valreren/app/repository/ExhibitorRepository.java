/*
 * Narrows the base lookups to the Exhibitor type and adds a lookup of the exhibitors linked to a
 * map. When the map query fails, the error is printed and null is returned.
 */
package com.valreren.app.repository;

import com.valreren.app.helper.DatabaseHelper;
import com.valreren.app.model.Exhibitor;
import com.valreren.app.model.Map;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;

/**
 * Repositorio de exhibitores para el acceso a la base de datos.
 * Usar ORMlite
 */
public class ExhibitorRepository extends BaseRepository {

    public ExhibitorRepository(DatabaseHelper dbHelper) {
        super(dbHelper, Exhibitor.class);
    }

    @Override
    public Exhibitor findOneById(String id) {
        return (Exhibitor) super.findOneById(id);
    }

    @Override
    public List<Exhibitor> getAll(String appEventId) {
        return (List<Exhibitor>) super.getAll(appEventId);
    }

    /**
     * Matches exhibitors of the event whose mapDocument column contains map.id anywhere as a
     * substring, via LIKE '%id%'; returns null if the query fails.
     */
    public List findByMap(Map map, String appEventId) {
        List result = null;

        try {
            QueryBuilder query = this.dao.queryBuilder();

            Where w = query.where().like("mapDocument", "%" + map.id + "%").and().eq(APP_EVENT_ID_FIELD, appEventId);
            query.setWhere(w);

            result = this.dao.query(query.prepare());


        } catch (SQLException e) {
            e.printStackTrace();
        }

        return result;
    }
}
