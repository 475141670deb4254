/*
 * Sends the locally stored answers for one survey to the survey fill endpoint. When the reply
 * status code is 200, the stored answer is marked as sent and updated in its repository. Answers
 * are read from a JSON object keyed by question id, and each question becomes one or more form
 * pairs. A question that fails to read is skipped. The task returns null whether or not anything
 * was sent.
 */
package com.valreren.app.api;

import com.valreren.app.api.exception.ApiException;
import com.valreren.app.api.listener.ApiTaskListener;
import com.valreren.app.model.Survey;
import com.valreren.app.model.SurveyAnswer;
import com.valreren.app.oauth.OAuth2Client;
import com.valreren.app.oauth.Token;
import com.valreren.app.parser.SendSurveyParser;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiSendSurveyTask extends ApiTask {
	
	Survey survey;
	
	public ApiSendSurveyTask(ApiTaskListener apiListener, Survey survey)
	{
		super(apiListener);
		this.survey = survey;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected Object doAction() throws ApiException, IOException 
	{
		final OAuth2Client client = valrerenContext.getApiManager().getClient();
		Token accessToken = client.getGlobalAccessToken();
		
		SurveyAnswer surveyAnswer = valrerenContext.getSurveyManager().getSurveyAnswer(survey);
		// With no stored answer, nothing is posted at all.
		if(surveyAnswer != null)
		{
			List<NameValuePair> listData = valrerenContext.getBasicData(null);
			listData.add(new BasicNameValuePair("survey[id]", survey.id));
			
			JSONObject answers = null;
			try {
				// If the stored text does not parse, the error is printed and the request still
				// goes out with only the basic data and the survey id.
				answers = new JSONObject(surveyAnswer.surveyValues);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			if(answers != null)
			{
				for(Survey.Question q : survey.getQuestionsList())
				{
					try {
						// type 2: multiple choice, every selected key is sent separately
						if(q.getType() == 2)
						{
							// Example: answers {"5":{"a":1,"c":1}} give survey[values][5][]=a and
							// survey[values][5][]=c; the inner values are not sent.
							JSONObject json_m = answers.getJSONObject(q.getId());
							Iterator<String> iterator = json_m.keys();
							while(iterator.hasNext())
							{
								String key = iterator.next();
								listData.add(new BasicNameValuePair(String.format("survey[values][%s][]", q.getId()), key));
							}
						}
						else
						{
							// Other types send the answer as text, so 3 becomes "3". A question
							// missing from answers throws JSONException, which is printed, and
							// only that question is skipped.
							listData.add(new BasicNameValuePair(String.format("survey[values][%s]", q.getId()), String.valueOf(answers.get(q.getId()))));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			
			String response = accessToken.postResource(client, accessToken, "/api/survey/fill", listData);
			SendSurveyParser parser = new SendSurveyParser(response);
			parser.parser();
			
			// Only an exact 200 marks the answer as sent; otherwise it stays unsent locally.
			if(parser.status.code == 200)
			{
				surveyAnswer.sent = true;
				valrerenContext.getDatabaseManager().getSurveyAnswerRepository().update(surveyAnswer);
			}
		}		
		return null;
	}
	
	@Override
	protected Integer getAction() {
		return 7;
	}

}
