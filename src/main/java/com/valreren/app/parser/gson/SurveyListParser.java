package com.valreren.app.parser.gson;

import com.valreren.app.parser.gson.data.Survey;

import java.util.ArrayList;

/**
 * Answer of the survey list: content is every survey of the event.
 */
public class SurveyListParser {
    public ArrayList<Survey> content;
}
