/*
 * Repository for SurveyAnswer rows that finds the answer stored for one survey, returning at most
 * one row, and null both when none exists and when the query fails.
 */
package com.valreren.app.repository;

import com.valreren.app.helper.DatabaseHelper;
import com.valreren.app.model.SurveyAnswer;
import com.valreren.app.utils.Tools;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.List;

/**
 * The user's answers to the surveys.
 */
public class SurveyAnswerRepository extends BaseRepository {

    public SurveyAnswerRepository(DatabaseHelper databaseHelper) {
        super(databaseHelper, SurveyAnswer.class);
    }

    /**
     * Null when the survey has no answer yet.
     */
    public SurveyAnswer findOneBySurveyId(String surveyId) {
        try {
            QueryBuilder query = this.dao.queryBuilder();
            query.setWhere(query.where().eq("surveyId", surveyId));
            // Only one row is fetched, and with no order set, which of several answers for the
            // same survey comes back is not fixed.
            query.limit(Long.valueOf(1));
            List<SurveyAnswer> list = dao.query(query.prepare());
            if (list.size() > 0) {
                return list.get(0);
            }
        } catch (SQLException e) {
            Tools.logErrorMessage(e.getMessage());
        }
        return null;
    }
}
