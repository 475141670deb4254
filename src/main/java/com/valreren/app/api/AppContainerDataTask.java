/*
 * Looks up one app in the configured container by its app code and stores it locally. doAction
 * sends a GET with the encoded code and the current language, parses the body into
 * AppsTask.ContainerInfo and uses only the first app listed. It fetches or creates that App row,
 * copies the API data into it, replaces its stored events with the one built from the API app, and
 * returns the saved App. Anything other than a 200 with at least one app ends in
 * AppNotExistsApiException, which ApiTask logs without starting a follow-up task.
 */
package com.valreren.app.api;

import com.valreren.app.api.exception.ApiException;
import com.valreren.app.api.exception.AppNotExistsApiException;
import com.valreren.app.api.listener.ApiTaskListener;
import com.valreren.app.model.App;
import com.valreren.app.model.AppEvent;
import com.valreren.app.repository.AppRepository;
import com.google.gson.Gson;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class AppContainerDataTask extends ApiTask {
	
	private String code;
	private final Gson gson;

	public AppContainerDataTask(ApiTaskListener listener, String code) {
		super(listener);

        this.code = code;

        this.gson = new Gson();
	}

	@Override
	protected Integer getAction() {
		return 42;
	}

	@Override
	protected Object doAction() throws ApiException, IOException {

        String apiUrl   = valrerenContext.getConfigString(ApiConst.CONFIG_API_URL);
        String language = valrerenContext.getLanguage();

        String url = apiUrl.concat("/api/o/container/" + valrerenContext.getContainerId() + "?app-code=");
        // URLEncoder form-encodes the code, so a space becomes + and & becomes %26, which keeps it
        // from splitting the query.
        url = url.concat(URLEncoder.encode(this.code, "UTF8"));
        url = url.concat("&language=").concat(language);

        HttpClient   httpclient = new DefaultHttpClient();
        HttpGet      httpget    = new HttpGet(url);

        // Execute the request
        HttpResponse response = httpclient.execute(httpget);

        HttpEntity entity   = response.getEntity();

        int statusCode = response.getStatusLine().getStatusCode();

        // Starts empty, so a non-200 status or a missing entity reaches the final check with size
        // 0.
        ArrayList<AppsTask.App> apps = new ArrayList<AppsTask.App>();

        if (statusCode == 200 && entity != null) {

            String jsonContainerInfo  = EntityUtils.toString(entity, "UTF-8");
            AppsTask.ContainerInfo containerInfo = this.gson.fromJson(jsonContainerInfo, AppsTask.ContainerInfo.class);
            apps = containerInfo.apps;

            if(apps.size() > 0) {

                AppRepository appRepository = valrerenContext.getDatabaseManager().getAppRepository();

                App app = (App) appRepository.findOneById(apps.get(0).id);
                // update records whether a row with this id already existed, which picks update or
                // create at the save step.
                Boolean update = true;
                if (app == null) {
                    update = false;
                    app = new App();
                }

                App.hydrateFromApi(app, apps.get(0));
                app.missing = false;
                // missing is cleared, undoing an earlier markAsMissingAll from AppsTask, and
                // data_from_code flags the row as coming from this code lookup.
                app.data_from_code = true;

                // Creo el evento
                AppEvent appEvent = App.eventFromApiApp(apps.get(0));

                // Elimino los eventos de está app
                valrerenContext.getDatabaseManager().getAppEventRepository().deleteAllForAppId(app.id);

                // Events stored under this id were deleted just before this, so earlier ones are
                // replaced by the single new event saved after the app.
                if(update) {
                    appRepository.update(app);
                }else{
                    appRepository.create(app);
                }

                valrerenContext.getDatabaseManager().getAppEventRepository().create(appEvent);

                httpclient.getConnectionManager().shutdown();
                // The returned App becomes the task result, which ApiTask posts on the bus and
                // passes to the listener.
                return app;
            }
        }

        if(statusCode != 200  || apps == null || apps.size() == 0){

            httpclient.getConnectionManager().shutdown();
            throw new AppNotExistsApiException();
        }

		return null;

	}

}
