/*
 * Builds a profile update request from a Register object and posts it to the attendee profile
 * update endpoint. The parsed reply is wrapped, together with the submitted profile and the photo
 * file, in an UpdateProfileEvent. createDataList adds only the fields whose getters return
 * non-null, so any unset field is left out of the request. A photo, when present, is sent inline
 * as Base64 with its mime type. The photo file is captured once in the constructor, so a later
 * change to the Register's photo does not reach this task.
 */
package com.valreren.app.api;

import com.valreren.app.api.exception.ApiException;
import com.valreren.app.api.listener.ApiTaskListener;
import com.valreren.app.event.UpdateProfileEvent;
import com.valreren.app.oauth.OAuth2Client;
import com.valreren.app.oauth.Token;
import com.valreren.app.parser.UpdateProfileParser;
import com.valreren.app.profile.Register;
import com.valreren.app.utils.FileUtils;
import com.valreren.app.utils.Tools;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ApiProfileUpdateTask extends ApiTask {
	Register profileObject;
	/**
	 * Null when the profile has no photo; then no photo pairs are sent and the event receives
	 * null.
	 */
	File file;
	
	public ApiProfileUpdateTask(ApiTaskListener apiListener, Register profileObject) 
    {
		super(apiListener);
		this.profileObject = profileObject;
		if(profileObject.getPhoto() != null)
			file = profileObject.getPhoto();
    }
	
	@Override
	protected Object doAction() throws ApiException, IOException 
	{
		final OAuth2Client client = valrerenContext.getApiManager().getClient();
		Token accessToken = client.getGlobalAccessToken();
        
        List<NameValuePair> listData = createDataList();
        
        String response = accessToken.postResource(client, accessToken, "/api/attendee/profile/update", listData);
        
        UpdateProfileParser parser = new UpdateProfileParser(response);
        parser.parser();

        // The event is built whatever the reply says; nothing in this task checks the parsed
        // status.
        UpdateProfileEvent event = new UpdateProfileEvent(parser, this.profileObject, file) ;

		
		return event;
	}
	
	/**
	 * Pairs are added in this order: basic data, then text fields, then the photo, then social
	 * networks. A field whose getter returns null is omitted rather than sent empty.
	 */
	private List<NameValuePair> createDataList() throws IOException
	{
		List<NameValuePair> listData = valrerenContext.getBasicData(null);
		
		if(profileObject.getEmail() != null)
			listData.add(new BasicNameValuePair("attendee[email]", profileObject.getEmail()));
		if(profileObject.getName() != null)
			listData.add(new BasicNameValuePair("attendee[name]", profileObject.getName()));
		if(profileObject.getPassword() != null)
			listData.add(new BasicNameValuePair("attendee[password]", profileObject.getPassword()));
		if(profileObject.getCompany() != null)
		{
			// Company is sent only when it holds more than whitespace. For example, "  " is
			// dropped, while " Lab " is sent as is, spaces included.
			if(profileObject.getCompany().trim().length() > 0)
			listData.add(new BasicNameValuePair("attendee[company]", profileObject.getCompany()));
		}
		if(profileObject.getTitle() != null)
			listData.add(new BasicNameValuePair("attendee[title]", profileObject.getTitle()));
		if(profileObject.getBio() != null)
			listData.add(new BasicNameValuePair("attendee[bio]", profileObject.getBio()));
		if(profileObject.getWeb() != null)
			listData.add(new BasicNameValuePair("attendee[url]", profileObject.getWeb()));
		
		String data = null;
		// If reading the photo fails, the error is printed and the update fails, so no update is
		// reported with a photo that was not sent. Because the data pair is added before the mime
		// type, a failure in getMimeType could leave the data without its type.
		try {
			if(file != null)
			{
				data = FileUtils.fileToBase64(file);
		        listData.add(new BasicNameValuePair("attendee[photo][data]", data));
		        listData.add(new BasicNameValuePair("attendee[photo][mime_type]", Tools.getMimeType(file.getAbsolutePath())));
			}	
        
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
		
		// Each network uses a fixed index from 1 to 6 in its key, so missing networks leave gaps;
		// for example, only facebook set gives keys under attendee[social_nets][3] alone.
		if(profileObject.getSocialNetTwitter() != null)
		{
			listData.add(new BasicNameValuePair("attendee[social_nets][1][type]", "twitter"));
			listData.add(new BasicNameValuePair("attendee[social_nets][1][url]", profileObject.getSocialNetTwitter()));	
		}
		if(profileObject.getSocialNetLinkedin() != null)
		{
			listData.add(new BasicNameValuePair("attendee[social_nets][2][type]", "linkedin"));
			listData.add(new BasicNameValuePair("attendee[social_nets][2][url]", profileObject.getSocialNetLinkedin()));
		}
		if(profileObject.getSocialNetFacebook() != null)
		{
			listData.add(new BasicNameValuePair("attendee[social_nets][3][type]", "facebook"));
			listData.add(new BasicNameValuePair("attendee[social_nets][3][url]", profileObject.getSocialNetFacebook()));	
		}
		if(profileObject.getSocialNetGooglePlus() != null)
		{
			listData.add(new BasicNameValuePair("attendee[social_nets][4][type]", "google_plus"));
			listData.add(new BasicNameValuePair("attendee[social_nets][4][url]", profileObject.getSocialNetGooglePlus()));
		}
		if(profileObject.getSocialNetYoutube() != null)
		{
			listData.add(new BasicNameValuePair("attendee[social_nets][5][type]", "youtube"));
			listData.add(new BasicNameValuePair("attendee[social_nets][5][url]", profileObject.getSocialNetYoutube()));		
		}
		if(profileObject.getSocialNetOther() != null)
		{
			listData.add(new BasicNameValuePair("attendee[social_nets][6][type]", "other"));
			listData.add(new BasicNameValuePair("attendee[social_nets][6][url]", profileObject.getSocialNetOther()));
		}
		
		return listData;
	}
	
	/**
	 * Fixed action code, distinct from the other tasks here.
	 */
	@Override
	protected Integer getAction() 
	{
		return 15;
	}

}
