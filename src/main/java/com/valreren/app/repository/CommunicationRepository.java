/*
 * Queries communications through the inherited dao, filtering by event and section and then by
 * either a category or a text match. Both methods log a SQLException and return null instead of
 * throwing, so callers must check for null as well as for an empty list.
 */
package com.valreren.app.repository;

import com.valreren.app.helper.DatabaseHelper;
import com.valreren.app.model.AppEvent;
import com.valreren.app.model.Communication;
import com.valreren.app.model.Section;
import com.valreren.app.utils.Tools;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;

/**
 * Communications of the communication sections, each filed in a category.
 */
public class CommunicationRepository extends BaseRepository {

    public CommunicationRepository(DatabaseHelper databaseHelper) {
        super(databaseHelper, Communication.class);
    }

    /**
     * The communications of one folder of the section; null on error.
     */
    public List findAllByCategory(String categoryId, Section section, AppEvent appEvent) {
        try {
            QueryBuilder query = this.dao.queryBuilder();
            // appEvent.id and section.id are read while the query is built, so a null event or
            // section throws NullPointerException, which the SQLException handler does not catch.
            query.setWhere(query.where().eq(APP_EVENT_ID_FIELD, appEvent.id)
                    .and().eq(Communication.FIELD_SECTION_ID, section.id)
                    .and().eq(Communication.FIELD_CATEGORY, categoryId));
            return dao.query(query.prepare());
        } catch (SQLException e) {
            Tools.logErrorMessage(e.getMessage());
        }
        return null;
    }

    /**
     * Communications of the section whose title or subtitle contains the text; null on error.
     */
    public List search(String appEventId, Section section, String text) {
        try {
            QueryBuilder query = this.dao.queryBuilder();
            Where w = query.where();
            // w.and with three clauses joins the event, section and title-or-subtitle conditions.
            // The text goes into the pattern unchanged, so % or _ inside it act as wildcards; for
            // example, "sale" gives "%sale%", which matches a title "Flash sale". A null text
            // becomes the pattern "%null%".
            w.and(w.eq(APP_EVENT_ID_FIELD, appEventId), w.eq(Communication.FIELD_SECTION_ID, section.id),
                    w.or(w.like(Communication.FIELD_TITLE, "%" + text + "%"), w.like(Communication.FIELD_SUBTITLE, "%" + text + "%")));
            // The Where object given to setWhere is the same one whose calls built the combined
            // clause above.
            query.setWhere(w);
            return dao.query(query.prepare());
        } catch (SQLException e) {
            Tools.logErrorMessage(e.getMessage());
        }
        return null;
    }
}
