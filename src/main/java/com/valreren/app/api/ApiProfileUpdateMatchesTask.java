/*
 * Sends the attendee's chosen match items for either the search side or the offer side to the
 * server. On a success status it also stores the same list as JSON in the locally saved user's
 * attendee. getUrl picks a put or delete endpoint from the side flag and from whether the list is
 * empty. createDataList adds one match_item_ids[] pair per item. Both read selected, so it must
 * not be null.
 */
package com.valreren.app.api;

import com.valreren.app.api.exception.ApiException;
import com.valreren.app.api.listener.ApiTaskListener;
import com.valreren.app.event.UpdateProfileMatchesEvent;
import com.valreren.app.manager.UserManager;
import com.valreren.app.model.Attendee;
import com.valreren.app.model.User;
import com.valreren.app.oauth.OAuth2Client;
import com.valreren.app.oauth.Token;
import com.valreren.app.parser.BaseParser;
import com.valreren.app.parser.Status;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ApiProfileUpdateMatchesTask extends ApiTask
{
	protected ArrayList<String> selected;
	/**
	 * True selects the search side and false the offer side; the flag decides both the endpoint
	 * and which attendee field is overwritten.
	 */
	boolean i_search;
	
	public ApiProfileUpdateMatchesTask(ApiTaskListener apiListener, ArrayList<String> selected, boolean i_search) 
	{
		super(apiListener);
		this.selected = selected;
		this.i_search = i_search;
	}
	
	@Override
	protected Object doAction() throws ApiException, IOException 
	{
		final OAuth2Client client = valrerenContext.getApiManager().getClient();
		Token accessToken = client.getGlobalAccessToken();
		
		List<NameValuePair> listData = createDataList();
		
		String response = accessToken.postResource(client, accessToken, getUrl(), listData);
		BaseParser parser = new BaseParser(response);
		parser.parser();
		
		if(parser.status.code.equals(com.valreren.app.parser.Status.SUCCESS))
		{
			UserManager manager = valrerenContext.getUserManager();
			User user = manager.getUser();
			
			Attendee attendee = user.getAttendee();
			Gson gson = new Gson();
			// Gson writes the list as a JSON array, such as ["4","9"], or [] for an empty list,
			// and this replaces the old value.
			if(!i_search)
				attendee.match_offer = gson.toJson(selected);
			else
				attendee.match_search = gson.toJson(selected);
				
			user.setAttendee(attendee);
			manager.saveUser(user);
		}
		
		// The event is returned whatever the status was, and it carries no data, so it does not
		// show whether the local copy changed.
		UpdateProfileMatchesEvent event = new UpdateProfileMatchesEvent();
		return event;	
	}
	
	private String getUrl()
	{
		// Example: i_search true with no items gives the search delete path; i_search false with
		// two items gives the offer put path.
		if(i_search)
		{
			if(selected.size() == 0)
				return "/api/attendee/profile/match-items/search/delete";
			else
				return "/api/attendee/profile/match-items/search/put";
		}
		else
		{
			if(selected.size() == 0)
				return "/api/attendee/profile/match-items/offer/delete";
			else
				return "/api/attendee/profile/match-items/offer/put";
		}
	}

	private List<NameValuePair> createDataList()
	{
		List<NameValuePair> listData = valrerenContext.getBasicData(null);
		
		// An empty list adds no ids, so a delete request carries only the basic data.
		if(selected.size() != 0)
		{
			for(int i = 0; i<selected.size(); i++)
				listData.add(new BasicNameValuePair("match_item_ids" + "[]", selected.get(i)));
		}
		
		return listData;
	}
	
	/**
	 * Fixed action code; each task in this package returns a different value.
	 */
	@Override
	protected Integer getAction() 
	{
		return 37;
	}

	
}
