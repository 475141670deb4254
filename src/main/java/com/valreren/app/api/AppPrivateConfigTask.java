/*
 * Downloads an app's private configuration and stores it on the device. doAction queries either by
 * container code or, when an app name was given, by that name, and any non-200 status throws
 * AppNotExistsApiException. The JSON body must hold every expected key, or the task fails with a
 * generic ApiException. The values go into a PrivateAppConfig, which is saved and then loaded
 * again through ValrerenContext under the name the server returned. The task result is always
 * null, so nothing is posted on the bus.
 */
package com.valreren.app.api;

import com.valreren.app.api.exception.ApiException;
import com.valreren.app.api.exception.AppNotExistsApiException;
import com.valreren.app.api.listener.ApiTaskListener;
import com.valreren.app.application.config.PrivateAppConfig;

import java.io.IOException;
import java.net.URLEncoder;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class AppPrivateConfigTask extends ApiTask {
	
	private String urlPrefix;
	private String appContainerCode;

    /**
     * When non-null, this selects the lookup by app name instead of by container code.
     */
    private String appName;

	public AppPrivateConfigTask(ApiTaskListener listener, String urlPrefix, String appContainerCode, String appName) {
		super(listener);

		this.urlPrefix = urlPrefix;
		this.appContainerCode = appContainerCode;

        this.appName = appName;
	}

	@Override
	protected Integer getAction() {
		return 39;
	}

	@Override
	protected Object doAction() throws ApiException, IOException {

		HttpClient httpclient = new DefaultHttpClient();
		String url;

        if(this.appName == null) {
            // Only one of the two parameters is sent; its value is form-encoded, so a space
            // becomes +.
            url = this.urlPrefix.concat("/api/o/app-private-config?app-container-code=").concat(URLEncoder.encode(this.appContainerCode, "UTF8"));
        }else{
            url = this.urlPrefix.concat("/api/o/app-private-config?app-name=").concat(URLEncoder.encode(this.appName, "UTF8"));
        }

        HttpGet httpget = new HttpGet(url);

		// Execute the request
		HttpResponse response = httpclient.execute(httpget);
		// Get hold of the response entity
        HttpEntity entity = response.getEntity();

        int statusCode = response.getStatusLine().getStatusCode();
        
		if(statusCode != 200){
			httpclient.getConnectionManager().shutdown();
			throw new AppNotExistsApiException();
		}

		// If the response does not enclose an entity, there is no need

		if (entity != null) {

			String jsonResponse = EntityUtils.toString(entity, "UTF-8");
			// The body is read fully into a string first, so shutting down the connection manager
			// does not cut off the response.
			httpclient.getConnectionManager().shutdown();

			// This local shadows the field: the config is keyed by the name in the response, not
			// by the name passed in.
			String appName;

			String clientId;
			String clientSecret;
			String flurryApiKey;
			String linkedinClientId;
			String linkedinClientSecret;

			try {

				JSONObject jsonAppPrivateConfig = new JSONObject(jsonResponse);

				appName = jsonAppPrivateConfig.getString("name");

				clientId     = jsonAppPrivateConfig.getString("oauth_client_id");
				clientSecret = jsonAppPrivateConfig.getString("oauth_client_secret");

				flurryApiKey = jsonAppPrivateConfig.getString("flurry_key_android");
				
				// The value is discarded, but getString still throws JSONException when the key is
				// absent, so this key is required like the others.
				jsonAppPrivateConfig.getString("has_linkedin_integration");

				linkedinClientId     = jsonAppPrivateConfig.getString("linkedin_client_id");
				linkedinClientSecret = jsonAppPrivateConfig.getString("linkedin_client_secret");

			} catch (JSONException e){

				e.printStackTrace();

				// A malformed body or any missing key ends here; ApiTask then logs it and starts a
				// CheckWallGardenTask.
				throw new ApiException();
			}

            PrivateAppConfig privateAppConfig = new PrivateAppConfig();

            privateAppConfig.setCLIENT_ID(clientId);
            privateAppConfig.setCLIENT_SECRET(clientSecret);

            privateAppConfig.setFLURRY_API_KEY(flurryApiKey);

            privateAppConfig.setLINKEDIN_CLIENT_ID(linkedinClientId);
            privateAppConfig.setLINKEDIN_CLIENT_SECRET(linkedinClientSecret);

            privateAppConfig.setGCM_SENDER_ID("YOUR_GCM_SENDER_ID");
			
            privateAppConfig.setAPP_NAME(appName);

            valrerenContext.saveLocalPrivateAppConfig(appName, privateAppConfig);
            valrerenContext.loadLocalPrivateAppConfig(appName);

		}

		return null;

	}

}
