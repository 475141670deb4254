/*
 * Keeps the answers being entered for a survey in a static map keyed by question id, shared by
 * every SurveyManager instance. It validates them question by question and saves them as a JSON
 * SurveyAnswer marked as not sent. initResponses loads a saved answer back into that map.
 * getNbSurveyNotSent counts an event's in-date surveys that have no sent answer.
 */
package com.valreren.app.manager;

import android.content.Context;

import com.valreren.app.filter.Filter;
import com.valreren.app.filter.SurveyInDateFilter;
import com.valreren.app.model.AppEvent;
import com.valreren.app.model.Survey;
import com.valreren.app.model.SurveyAnswer;
import com.valreren.app.repository.SurveyRepository;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SurveyManager extends BaseManager {

    /**
     * Static, so answers outlive any one manager and stay until they are replaced or removed.
     */
    static HashMap<String,Object> responses = new HashMap<>();
    SurveyRepository surveyRepository;

    public SurveyManager(Context context) {
        super(context);
        surveyRepository = valrerenContext.getDatabaseManager().getSurveyRepository();
    }

    public void putResponse(String questionId, Object response) {
        responses.put(questionId,response);
    }

    public void removeResponse(String questionId) {
        responses.remove(questionId);
    }

    public Object getResponse(String questionId) {
        return responses.get(questionId);
    }

    /**
     * Checks questions in list order and returns the first error, passing each question its index;
     * null means every question passed.
     */
    public Survey.Error validateSurvey(Survey survey) {
        ArrayList<Survey.Question> questions = survey.getQuestionsList();
        for(int i = 0; i< questions.size(); i++) {
            Survey.Question question = questions.get(i);
            Object response = valrerenContext.getSurveyManager().getResponse(question.getId());
            Survey.Error error = questions.get(i).validate(response,i);
            if(error != null) {
                return error;
            }
        }
        return null;

    }

    public void saveSurvey(Survey survey) {
        Gson gson = new Gson();
        SurveyAnswer surveyAnswer = new SurveyAnswer();
        // Needs a current event, whose id is read without a null check.
        surveyAnswer.appEventId = valrerenContext.getCurrentAppEvent().id;
        surveyAnswer.surveyId = survey.id;
        // Only this survey's questions are taken from the shared map, which may still hold another
        // survey's answers; unanswered ones are null and left out by Gson.
        HashMap<String,Object> values = new HashMap<>();
        for (Survey.Question question : survey.getQuestionsList()) {
            values.put(question.getId(), responses.get(question.getId()));
        }
        // The record is stored with sent set to false, which surveyHasSent later reads.
        surveyAnswer.surveyValues = gson.toJson(values);
        surveyAnswer.sent = false;
        valrerenContext.getDatabaseManager().getSurveyAnswerRepository().create(surveyAnswer);
    }

    public SurveyAnswer getSurveyAnswer(Survey survey) {
        return valrerenContext.getDatabaseManager().getSurveyAnswerRepository().findOneBySurveyId(survey.id);
    }

    /**
     * False when no answer is stored, or when the stored one is not yet sent.
     */
    public boolean surveyHasSent(Survey survey) {
        SurveyAnswer surveyAnswer = getSurveyAnswer(survey);
        return surveyAnswer != null && surveyAnswer.sent;
    }

    /**
     * Needs a stored answer for the survey, since its surveyValues are read without a null check.
     * Entries are added or replaced; keys missing from the stored JSON keep whatever the map
     * already held.
     */
    public void initResponses(Survey survey) {
        Gson gson = new Gson();
        SurveyAnswer surveyAnswer = valrerenContext.getDatabaseManager().getSurveyAnswerRepository().findOneBySurveyId(survey.id);
        HashMap<String,Object> map = gson.fromJson(surveyAnswer.surveyValues,responses.getClass());
        Iterator it = map.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String,Object> pair = (Map.Entry<String,Object>)it.next();
            String key = pair.getKey();
            Object value = pair.getValue();
            // Gson parses JSON numbers in an untyped map as Double, so they are cut back to int:
            // 3.0 becomes 3, and 2.7 would become 2.
            if(value instanceof Double) {
                responses.put(key,(int)(double)((Double)value));
            }
            // Nested objects arrive as Gson's LinkedTreeMap and are copied into a plain HashMap.
            // Values of any other kind, such as lists or booleans, are not put back.
            if(value instanceof LinkedTreeMap) {
                Set<Map.Entry<String, Object>> s = ((LinkedTreeMap<String,Object>) value).entrySet();
                HashMap<String,Object> values = new HashMap<String,Object>();
                for (Map.Entry<String, Object> mapEntry : s) {
                    values.put(mapEntry.getKey(), mapEntry.getValue());
                }
                responses.put(key,values);
            }
            if(value instanceof String) {
                responses.put(key,value);
            }

        }
    }

    /**
     * appEvent must be non-null. Each in-date survey costs one answer lookup through
     * surveyHasSent.
     */
    public int getNbSurveyNotSent(AppEvent appEvent) {
        int notSent = 0;
        HashMap<String,Filter> filters = new HashMap<>();
        filters.put("in_date",new SurveyInDateFilter());
        List<Survey> surveys = surveyRepository.getAllByFilter(appEvent.id,filters);
        for(int i=0; i<surveys.size(); i++) {
            Survey survey = surveys.get(i);
            if(!surveyHasSent(survey)) {
                notSent++;
            }
        }
        return notSent;
    }

}
