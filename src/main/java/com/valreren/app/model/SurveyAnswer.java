package com.valreren.app.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The user's answers to a survey, as a JSON object of question id to response, and whether they
 * were sent.
 */
@DatabaseTable
public class SurveyAnswer {

    @DatabaseField(generatedId = true, columnName = "_id")
    public Integer id;

    @DatabaseField
    public String surveyId;

    @DatabaseField
    public String appEventId;

    @DatabaseField
    public String surveyValues;

    @DatabaseField
    public Boolean sent;
}
