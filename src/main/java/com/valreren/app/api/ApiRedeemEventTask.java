/*
 * Redeems an event code by posting basic data to a path built from the identifier. The JSON reply
 * is read with Gson into a RedeemEventParser, and the task returns an EventInfoEvent holding the
 * reply's content and the same identifier.
 */
package com.valreren.app.api;

import com.valreren.app.api.exception.ApiException;
import com.valreren.app.api.listener.ApiTaskListener;
import com.valreren.app.event.EventInfoEvent;
import com.valreren.app.oauth.OAuth2Client;
import com.valreren.app.oauth.Token;
import com.valreren.app.parser.gson.RedeemEventParser;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.List;

import org.apache.http.NameValuePair;

public class ApiRedeemEventTask extends ApiTask {
	
	private String identifier;
	
	public ApiRedeemEventTask(ApiTaskListener apiListener, String identifier) 
	{
		super(apiListener);
		this.identifier = identifier;
	}
	
	@Override
	protected Object doAction() throws ApiException, IOException {
		
		final OAuth2Client client = valrerenContext.getApiManager().getClient();
		Token accessToken = client.getGlobalAccessToken();
		
		List<NameValuePair> data = valrerenContext.getBasicData(null);
		// The identifier is inserted into the path unencoded, so "abc" gives
		// /api/event/redeem-code/abc.
		String request = String.format("/api/event/redeem-code/%s", this.identifier);
		
		String response = accessToken.postResource(client, accessToken, request, data);
		Gson gson = new Gson();
		RedeemEventParser parser = gson.fromJson(response, RedeemEventParser.class);
		
		// No status check happens here; the receiver gets the content as parsed.
		EventInfoEvent event = new EventInfoEvent(parser.content, this.identifier);
		return event;
	}

	@Override
	protected Integer getAction() {
		return 23;
	}
}
