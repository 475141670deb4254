/*
 * Repository for Survey rows. It narrows the base event-filtered list to Survey and adds a lookup
 * of the surveys of one agenda item, where both the event id and the agenda item id must match.
 */
package com.valreren.app.repository;

import com.valreren.app.filter.Filter;
import com.valreren.app.helper.DatabaseHelper;
import com.valreren.app.model.Survey;
import com.valreren.app.utils.Tools;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Surveys of the events.
 */
public class SurveyRepository extends BaseRepository {

    public SurveyRepository(DatabaseHelper databaseHelper) {
        super(databaseHelper, Survey.class);
    }

    @Override
    public List<Survey> getAllByFilter(String appEventId, HashMap<String, Filter> filters) {
        return (List<Survey>) super.getAllByFilter(appEventId, filters);
    }

    /**
     * Surveys linked to an agenda item; null on error.
     */
    public ArrayList<Survey> findByAgendaItemId(String appEventId, String agendaItemId) {
        try {
            QueryBuilder query = this.dao.queryBuilder();
            // The two conditions are joined with and, so a survey with the same agenda item id in
            // another event is left out.
            query.setWhere(query.where().eq(APP_EVENT_ID_FIELD, appEventId).and().eq("agendaItemId", agendaItemId));
            return (ArrayList<Survey>) dao.query(query.prepare());
        } catch (SQLException e) {
            Tools.logErrorMessage(e.getMessage());
        }
        // Null only after a logged query error.
        return null;
    }
}
