/*
 * Registers a new attendee by building form pairs from a Register object and posting them to the
 * attendee create endpoint. It returns a RegisterEvent holding the parsed reply, the Register and
 * its photo file. Email, password, name, title, bio, url and all six social network pairs are
 * always added, so unset values are added as pairs with null values. Only company and the photo
 * are optional.
 */
package com.valreren.app.api;

import com.valreren.app.api.exception.ApiException;
import com.valreren.app.api.listener.ApiTaskListener;
import com.valreren.app.event.RegisterEvent;
import com.valreren.app.oauth.OAuth2Client;
import com.valreren.app.oauth.Token;
import com.valreren.app.parser.RegisterParser;
import com.valreren.app.profile.Register;
import com.valreren.app.utils.FileUtils;
import com.valreren.app.utils.Tools;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ApiRegisterTask extends ApiTask {
	Register register;
	/**
	 * Null when the Register has no photo; then the photo pairs are left out and the event
	 * receives null.
	 */
	File file;
	
	public ApiRegisterTask(ApiTaskListener apiListener, Register register) 
    {
		super(apiListener);
		this.register = register;
		if(this.register.getPhoto() != null)
			file = this.register.getPhoto();
    }
	
	@Override
	protected Object doAction() throws ApiException, IOException 
	{
		final OAuth2Client client = valrerenContext.getApiManager().getClient();
		Token accessToken = client.getGlobalAccessToken();
        
        List<NameValuePair> listData = createDataList();
        
        String response = accessToken.postResource(client, accessToken, "/api/attendee/create", listData);
        
        RegisterParser parser = new RegisterParser(response);
        parser.parser();

        // Built whatever the reply says; this task makes no status check.
        RegisterEvent event = new RegisterEvent(parser, this.register, file) ;
		
		return event;
	}
	
	private List<NameValuePair> createDataList() throws IOException
	{
		List<NameValuePair> listData = valrerenContext.getBasicData(null);
			
		listData.add(new BasicNameValuePair("attendee[email]", register.getEmail()));
		listData.add(new BasicNameValuePair("attendee[password]", register.getPassword()));
		listData.add(new BasicNameValuePair("attendee[name]", register.getName()));
		if(register.getCompany() != null)
		{
			// A company made only of whitespace is left out; any other value is sent untrimmed.
			if(register.getCompany().trim().length() > 0)
			listData.add(new BasicNameValuePair("attendee[company]", register.getCompany()));
		}
		listData.add(new BasicNameValuePair("attendee[title]", register.getTitle()));
		listData.add(new BasicNameValuePair("attendee[bio]", register.getBio()));
		listData.add(new BasicNameValuePair("attendee[url]", register.getWeb()));
		
		String data = null;
		// An error while reading the photo is printed and fails the registration, so none is
		// reported with a photo that was not sent.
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
		
		// Networks use fixed indexes 1 to 6, and each always sends its type, even when its url is
		// null.
		listData.add(new BasicNameValuePair("attendee[social_nets][1][type]", "twitter"));
		listData.add(new BasicNameValuePair("attendee[social_nets][1][url]", register.getSocialNetTwitter()));	
		
		listData.add(new BasicNameValuePair("attendee[social_nets][2][type]", "linkedin"));
		listData.add(new BasicNameValuePair("attendee[social_nets][2][url]", register.getSocialNetLinkedin()));
		
		listData.add(new BasicNameValuePair("attendee[social_nets][3][type]", "facebook"));
		listData.add(new BasicNameValuePair("attendee[social_nets][3][url]", register.getSocialNetFacebook()));	
	
		listData.add(new BasicNameValuePair("attendee[social_nets][4][type]", "google_plus"));
		listData.add(new BasicNameValuePair("attendee[social_nets][4][url]", register.getSocialNetGooglePlus()));
		
		listData.add(new BasicNameValuePair("attendee[social_nets][5][type]", "youtube"));
		listData.add(new BasicNameValuePair("attendee[social_nets][5][url]", register.getSocialNetYoutube()));		
		
		listData.add(new BasicNameValuePair("attendee[social_nets][6][type]", "other"));
		listData.add(new BasicNameValuePair("attendee[social_nets][6][url]", register.getSocialNetOther()));
		
		
		return listData;
	}
	
	/**
	 * Fixed action code, distinct from the other tasks here.
	 */
	@Override
	protected Integer getAction() 
	{
		return 6;
	}

}
