/*
 * Asks the server whether an event has changed. It posts the event's basic data plus its current
 * version to the sync check path. It returns a SynCheckEvent holding the parsed reply and the same
 * AppEvent.
 */
package com.valreren.app.api;

import com.valreren.app.api.exception.ApiException;
import com.valreren.app.api.listener.ApiTaskListener;
import com.valreren.app.event.SynCheckEvent;
import com.valreren.app.model.AppEvent;
import com.valreren.app.oauth.OAuth2Client;
import com.valreren.app.oauth.Token;
import com.valreren.app.parser.SynCheckEventParser;

import java.io.IOException;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ApiSynCheckEventTask extends ApiTask 
{
	AppEvent appEvent;
	
	public ApiSynCheckEventTask(ApiTaskListener apiListener, AppEvent appEvent) 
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
		// The version is sent as text, so version 4 goes out as last_version=4.
		listData.add(new BasicNameValuePair("last_version", String.valueOf(appEvent.version)));
		String response = accessToken.postResource(client, accessToken, String.format("/api/sync/check/%s", appEvent.id), listData);
		
		
		SynCheckEventParser parser = new SynCheckEventParser(response);
		parser.parser();
       
		// No comparison is made here; the receiver reads the result from the parser inside the
		// event.
		SynCheckEvent event = new SynCheckEvent(parser, appEvent) ;
		return event;
	}

	/**
	 * Fixed action code, distinct from the other tasks here.
	 */
	@Override
	protected Integer getAction() 
	{
		return 20;
	}

}
