/*
 * Downloads a full copy of an event and reinstalls it locally. It posts the event's basic data to
 * the sync path and parses the returned map. Inside one repository transaction it uninstalls the
 * stored copy if one exists, creates the new event row and installs its content. A static updating
 * flag stays set for the whole run. The passed event's preview code is copied onto the downloaded
 * event, so it is carried into the replacement.
 */
package com.valreren.app.api;

import com.valreren.app.api.exception.ApiException;
import com.valreren.app.api.listener.ApiTaskListener;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.event.SynAppEventEvent;
import com.valreren.app.model.AppEvent;
import com.valreren.app.oauth.OAuth2Client;
import com.valreren.app.oauth.Token;
import com.valreren.app.parser.SyncParser;
import com.valreren.app.parser.SyncParser2;
import com.valreren.app.repository.AppEventRepository;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

public class ApiSyncTask extends ApiTask 
{

	AppEvent appEvent;
	
	public ApiSyncTask(ApiTaskListener apiListener, AppEvent appEvent) 
	{
		super(apiListener);
		this.appEvent = appEvent;
	}
	
	@Override
	protected Object doAction() throws ApiException, IOException 
    {
		// The updating flag is cleared however the method ends, an exception included.
		ValrerenContext.setIsUpdating(true);
		try 
        {
		
			final OAuth2Client client = valrerenContext.getApiManager().getClient();
			Token accessToken = client.getGlobalAccessToken();
			AppEventRepository appEventRepository = valrerenContext.getDatabaseManager().getAppEventRepository();
			// Looked up before the download, so the uninstall step runs only when a stored copy
			// already exists.
			AppEvent oldAppEvent = (AppEvent) appEventRepository.findOneById(appEvent.id);
		
			setProgress(100, 1);
		
			List<NameValuePair> listData = valrerenContext.getBasicData(appEvent);
	
			Map map = accessToken.postResource2(client, accessToken, String.format("/api/sync/sync/%s", appEvent.id), listData);
			SyncParser2 parser = new SyncParser2(map);
			// Set before the row is created, so the stored event is marked as downloaded.
			parser.content.data.event.downloaded = true;
		
		
			// endTransaction sits in a finally, so the transaction is always closed.
			// setTransactionSuccessful is reached only if uninstall, create and install all
			// returned normally.
			appEventRepository.beginTransaction();
	
			parser.content.data.event.previewCode = appEvent.previewCode;
		
	
			try 
	        {
				if(oldAppEvent != null)
					valrerenContext.getAppEventManager().uninstallAppEvent(appEvent);
			
				appEventRepository.create(parser.content.data.event);
			
				// installAppEvent takes a SyncParser, so the parsed content is moved onto a new
				// one. The task itself is passed along with it.
				SyncParser parser2 = new SyncParser();
				parser2.content = parser.content;
	
				valrerenContext.getAppEventManager().installAppEvent(parser2, false, this);
			
				appEventRepository.setTransactionSuccessful();
			} 
	        finally 
			{
				appEventRepository.endTransaction();
			}
		
			SynAppEventEvent event = new SynAppEventEvent(parser.content.data.event);
		
			return event;
		}
		finally
		{
			ValrerenContext.setIsUpdating(false);
		}
		
	}
	
	/**
	 * Fixed action code, distinct from the other tasks here.
	 */
	@Override
	protected Integer getAction() {
		return 1;
	}

}
