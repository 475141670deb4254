/*
 * Replaces the stored surveys of one event with the list the server returns. It posts the event's
 * basic data to the survey list path and reads the reply with Gson. It then deletes the event's
 * local surveys and creates one model Survey per entry. The returned SurveySyncEvent carries no
 * data.
 */
package com.valreren.app.api;

import com.valreren.app.api.exception.ApiException;
import com.valreren.app.api.listener.ApiTaskListener;
import com.valreren.app.event.SurveySyncEvent;
import com.valreren.app.model.AppEvent;
import com.valreren.app.oauth.OAuth2Client;
import com.valreren.app.oauth.Token;
import com.valreren.app.parser.gson.SurveyListParser;
import com.valreren.app.parser.gson.data.Survey;
import com.valreren.app.repository.SurveyRepository;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.List;

import org.apache.http.NameValuePair;

public class ApiSurveySyncTask extends ApiTask {

	protected AppEvent appEvent;
	
	public ApiSurveySyncTask(ApiTaskListener apiListener, AppEvent appEvent) 
	{
		super(apiListener);
		this.appEvent = appEvent;
	}
	
	@Override
	protected Object doAction() throws ApiException, IOException 
	{
		final OAuth2Client client = valrerenContext.getApiManager().getClient();
		Token accessToken = client.getGlobalAccessToken();
		
		List<NameValuePair> listData = valrerenContext.getBasicData(appEvent);
		
		String response = accessToken.postResource(client, accessToken, String.format("/api/survey/%s/list", appEvent.id), listData);
		Gson gson = new Gson();
		SurveyListParser parser = gson.fromJson(response, SurveyListParser.class);
		
		valrerenContext.getSurveyManager();
		
		SurveyRepository repository = valrerenContext.getDatabaseManager().getSurveyRepository();
		// Local surveys are deleted before the response content is walked, so a response without
		// content ends the task first and the stored surveys stay.
		if(parser == null || parser.content == null)
			throw new ApiException();
		// Deletion and creation are separate repository calls, so an exception inside the loop
		// leaves only the surveys created before it.
		repository.deleteByAppEvent(appEvent);
		
		for(Survey s : parser.content)
		{
			// Fully qualified because the gson data Survey is imported under the same simple name.
			com.valreren.app.model.Survey survey = new com.valreren.app.model.Survey();
			// The event id is passed along so each stored survey is tied to this event.
			survey.parseFromParse(s, appEvent.id);
			repository.create(survey);
		}
		
		SurveySyncEvent event = new SurveySyncEvent();
		
		return event;
	}
	
	@Override
	protected Integer getAction() 
	{
		return 35;
	}

}
