/*
 * Posts a question about one agenda item to a path built from the event and item ids. The asker's
 * name and the addressed speaker are added only when given. The task returns the parser itself
 * rather than an event.
 */
package com.valreren.app.api;

import com.valreren.app.api.exception.ApiException;
import com.valreren.app.api.listener.ApiTaskListener;
import com.valreren.app.model.AgendaItem;
import com.valreren.app.model.AppEvent;
import com.valreren.app.model.Speaker;
import com.valreren.app.oauth.OAuth2Client;
import com.valreren.app.oauth.Token;
import com.valreren.app.parser.SendAgendaQuestionParser;

import java.io.IOException;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ApiSendAgendaQuestionTask extends ApiTask {
	
	AppEvent appEvent;
	AgendaItem agendaItem;
	Speaker speaker;
	String fullname;
	String question;
	
	public ApiSendAgendaQuestionTask(ApiTaskListener apiListener, AppEvent appEvent, AgendaItem agendaItem, Speaker speaker, String fullname, String question) {
		super(apiListener);
		this.appEvent = appEvent;
		this.agendaItem = agendaItem;
		this.speaker = speaker;
		this.fullname = fullname;
		this.question = question;
	}
	
	@Override
	protected Object doAction() throws ApiException, IOException 
	{
		
		final OAuth2Client client = valrerenContext.getApiManager().getClient();
		Token accessToken = client.getGlobalAccessToken();
		
		List<NameValuePair> listData = valrerenContext.getBasicData(null);
		
		// A null fullname leaves the name pair out entirely.
		if(fullname != null)
		{
			listData.add(new BasicNameValuePair("question[fullname]", fullname));
		}
		
		// The body pair is always added, even when question is null.
		listData.add(new BasicNameValuePair("question[body]", question));
		
		if(speaker != null)
		{
			// Only the speaker's id is sent, not the whole speaker.
			listData.add(new BasicNameValuePair("question[speaker]", speaker.id));
		}
		
		// Example: event id 12 and item id 7 give /api/12/agenda/7/question/create.
		String res = accessToken.postResource(client, accessToken, String.format("/api/%s/agenda/%s/question/create", appEvent.id, agendaItem.id), listData);
		SendAgendaQuestionParser parser = new SendAgendaQuestionParser(res);
		parser.parser();
		
		// Nothing is stored locally, so the caller reads the outcome from the returned parser.
		return parser;	
	}
    
	@Override
	protected Integer getAction() 
	{
		return 29;
	}
}
