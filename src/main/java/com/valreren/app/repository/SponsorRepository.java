/*
 * Reads Sponsor rows through the inherited ORMLite dao, always filtered to one app event id. The
 * typed wrappers only cast what the base class returns. The two custom queries build a where
 * clause, prepare it and run it, and they print the stack trace and return null if SQL fails.
 */
package com.valreren.app.repository;

import com.valreren.app.helper.DatabaseHelper;
import com.valreren.app.model.Map;
import com.valreren.app.model.Sponsor;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;

public class SponsorRepository extends BaseRepository {

    public SponsorRepository(DatabaseHelper databaseHelper) {
        super(databaseHelper, Sponsor.class);
    }

    @SuppressWarnings("unchecked")
    public List<Sponsor> getAll(String appEventId) {
        return (List<Sponsor>) super.getAll(appEventId);
    }

    @SuppressWarnings("unchecked")
    public List findByMap(Map map, String appEventId) {
        try {
            QueryBuilder queryBuilder = dao.queryBuilder();
            Where where = queryBuilder.where();
            where.like("mapDocument", "%" + map.id + "%").and().eq("appEventId", appEventId);
            queryBuilder.setWhere(where);
            return dao.query(queryBuilder.prepare());
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    public Sponsor findOneById(String id) {
        return (Sponsor) super.findOneById(id);
    }

    @SuppressWarnings("unchecked")
    public List<?> getAllForHome(String appEventId, Boolean orderByPosition) {
        try {
            QueryBuilder queryBuilder = dao.queryBuilder();
            Where where = queryBuilder.where();
            where.eq("appEventId", appEventId);
            queryBuilder.setWhere(where);
            // The Boolean is unboxed here, so passing null throws. False shuffles the rows with
            // SQL RANDOM(), and true sorts them by position, ascending.
            if (!orderByPosition)
                queryBuilder.orderByRaw("RANDOM()");
            else
                queryBuilder.orderBy("position", true);

            return dao.query(queryBuilder.prepare());
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }
}
