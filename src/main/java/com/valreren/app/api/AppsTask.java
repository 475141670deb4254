/*
 * Synchronises the local app list with the configured container, and only in global mode. doAction
 * first fetches the container's app list for the current language. If any apps were downloaded by
 * code, a second request fetches those apps by id. It then deletes the apps that were not
 * downloaded, marks all remaining ones missing and writes both lists through proccessApps, which
 * upserts each app, clears its missing flag and rebuilds its events. Global mode is checked again
 * between steps, so a mode change mid-run ends the task with null before the database is changed.
 * The container list is the result posted on the bus.
 */
package com.valreren.app.api;

import com.valreren.app.api.exception.ApiException;
import com.valreren.app.api.listener.ApiTaskListener;
import com.valreren.app.model.AppEvent;
import com.valreren.app.repository.AppRepository;
import com.valreren.app.utils.Tools;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class AppsTask extends ApiTask {
	
	private String urlPrefix;
	private final Gson gson;

	public AppsTask(ApiTaskListener listener, String urlPrefix) {
		super(listener);

		this.urlPrefix = urlPrefix;

        this.gson = new Gson();
	}

	@Override
	protected Integer getAction() {
		return 40;
	}

	@Override
	protected Object doAction() throws ApiException, IOException {
		
		// Returning null here skips every request, and onPostExecute then posts nothing.
		if(!this.valrerenContext.isGlobalMode()){ return null; }

        AppRepository appRepository = this.valrerenContext.getDatabaseManager().getAppRepository();

		HttpClient   httpclient = new DefaultHttpClient();
        String url = this.urlPrefix.concat("/api/o/container/" + this.valrerenContext.getContainerId() + "?language=" + this.valrerenContext.getLanguage());
	    HttpGet      httpget    = new HttpGet(url);

	    // Execute the request
        HttpResponse response = httpclient.execute(httpget);
        // Get hold of the response entity
        HttpEntity   entity   = response.getEntity();
        
        int statusCode = response.getStatusLine().getStatusCode();
        // Both lists start empty; a request answered with another status or no entity ends the task
        // before the local list is touched.
        ArrayList<App> apps = new ArrayList<App>();
		ArrayList<App> appsContainer = new ArrayList<App>();

        // If the response does not enclose an entity, there is no need
        if (statusCode == 200 && entity != null) {
        	
        	String jsonContainerInfo  = EntityUtils.toString(entity, "UTF-8");
        	Tools.logMessage(jsonContainerInfo);

        	ContainerInfo containerInfo = this.gson.fromJson(jsonContainerInfo, ContainerInfo.class);

			appsContainer = containerInfo.apps;
        } else {
            httpclient.getConnectionManager().shutdown();
            // A failed first request throws before any local data changes; ApiTask logs it and
            // starts a CheckWallGardenTask.
            throw new ApiException();
        }

        if(!this.valrerenContext.isGlobalMode()){ httpclient.getConnectionManager().shutdown(); return null; }
        
        ArrayList<com.valreren.app.model.App> myApps = appRepository.findDownloadedByCode();

        // With no apps downloaded by code, apps stays empty and only the container list is
        // written.
        if(myApps.size() > 0) {

            String urlMyApps = this.urlPrefix.concat("/api/o/container/" + this.valrerenContext.getContainerId() + "?");
            Iterator i = myApps.iterator();
            com.valreren.app.model.App app;

            while (i.hasNext()) {
                app = (com.valreren.app.model.App) i.next();

                // Each id is appended as app-ids[]=id& and the language ends the query: ids a and
                // b give ?app-ids[]=a&app-ids[]=b&language=en.
                urlMyApps = urlMyApps.concat("app-ids[]=").concat(app.id).concat("&");

            }

            urlMyApps = urlMyApps.concat("language=" + this.valrerenContext.getLanguage());

            HttpGet httpgetMyApps = new HttpGet(urlMyApps);

            response = httpclient.execute(httpgetMyApps);
            entity = response.getEntity();

            statusCode = response.getStatusLine().getStatusCode();

            // If the response does not enclose an entity, there is no need
            if (statusCode == 200 && entity != null) {

                String jsonContainerInfo = EntityUtils.toString(entity, "UTF-8");

                ContainerInfo containerInfo = this.gson.fromJson(jsonContainerInfo, ContainerInfo.class);

                apps = containerInfo.apps;
            } else {
                httpclient.getConnectionManager().shutdown();
                throw new ApiException();
            }
        }

        if(!this.valrerenContext.isGlobalMode()){ httpclient.getConnectionManager().shutdown(); return null; }

        // Rows that were not downloaded are dropped and all remaining rows are marked missing;
        // proccessApps clears the flag for each app in either response, so once processing
        // completes only apps absent from both stay missing.
        appRepository.deleteNotDownloaded();
        appRepository.markAsMissingAll();
        
        this.proccessApps(apps, false);
 
        // The container list is written last, so an app present in both lists ends with
        // show_in_container true.
        this.proccessApps(appsContainer, true);

        httpclient.getConnectionManager().shutdown();
		return appsContainer;
		
	}
	
	private void proccessApps(ArrayList<App> apps, boolean showInContainer){
		
		if(apps != null) {

            AppRepository appRepository = this.valrerenContext.getDatabaseManager().getAppRepository();
			com.valreren.app.model.App app;

			for(int i=0; i<apps.size(); i++){

				try {
					app = (com.valreren.app.model.App) appRepository.findOneById(apps.get(i).id);
				}catch(IllegalStateException e){
					// An IllegalStateException from the repository cancels the whole task and
					// stops processing, which leaves the later apps in the list unwritten.
					cancel(true);
					return;
				}

				Boolean update = true;

				if (app == null) {
					update = false;
					app = new com.valreren.app.model.App();
				}

				app.id = apps.get(i).id;
				app.name = apps.get(i).name;
				app.title = apps.get(i).title;
				app.icon = apps.get(i).icon_url;
				app.splash = apps.get(i).splash_url;
				app.screen_shot_1 = apps.get(i).screen_shot_1;
				app.screen_shot_2 = apps.get(i).screen_shot_2;
				app.show_in_container = showInContainer;
				app.description = apps.get(i).description;
				app.organizer = apps.get(i).organizer;
				app.missing = false;
				app.horizontal_photo_url = apps.get(i).horizontal_photo_url;


				try{
					// Existing events are deleted first, so the loop below rebuilds the app's
					// events from the response.
					this.valrerenContext.getDatabaseManager().getAppEventRepository().deleteAllForAppId(app.id);
				}catch(IllegalStateException e){
					cancel(true);
					return;
				}


				for(Event event: apps.get(i).events){

					AppEvent appEvent = new AppEvent();

					// Event ids join both ids with an underscore: app 7 with event 3 gives 7_3.
					appEvent.id = app.id.concat("_").concat(event.id);
					// date_from and date_to are seconds, multiplied to the milliseconds that Date
					// takes: 1500 becomes 1500000.
					appEvent.dateFrom = new Date(event.date_from * 1000);
					appEvent.dateTo = new Date(event.date_to * 1000);
					appEvent.timezone = event.timezone;
					appEvent.app_id = app.id;
					appEvent.event_id = event.id;

					// These are overwritten on every event, so the app keeps the dates of the last
					// event in the list.
					app.event_date_from = appEvent.dateFrom;
					app.event_date_to = appEvent.dateTo;

					this.valrerenContext.getDatabaseManager().getAppEventRepository().create(appEvent);
				}

				// The row is saved after the loop so it includes the event dates set above.
				if (update) {
					this.valrerenContext.getDatabaseManager().getAppRepository().update(app);
				} else {
					this.valrerenContext.getDatabaseManager().getAppRepository().create(app);
				}
			}
		}


	}
	
	/* Entities */
	
	public class ContainerInfo {

		/**
		 * Gson fills these fields from JSON keys of the same name, so renaming a field changes
		 * which key it reads.
		 */
		public ArrayList<App> apps;
		public String name;

	}
	
	public class App {

		public String id;
		public String name;
		public String title;
		public String description;
		public String organizer;
		public ArrayList<Event> events;
		public String icon_url;
		public String splash_url;
		public String screen_shot_1;
		public String screen_shot_2;
		public String horizontal_photo_url;
	}
	
	public class Event {
		
		public String id;
		/**
		 * Seconds since the epoch, as shown by the multiplication by 1000 in proccessApps.
		 */
		public Long date_from;
		public Long date_to;
		public String timezone;
	}

}
