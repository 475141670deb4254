/*
 * Requests one page of a gallery section's images, 25 per page, and returns Gson's decoded
 * GalleryImagesParser without further processing. Passing a nextUrl continues from a later page.
 * The per_page and basic parameters are sent the same way on every page.
 */
package com.valreren.app.api;

import com.valreren.app.api.exception.ApiException;
import com.valreren.app.api.listener.ApiTaskListener;
import com.valreren.app.model.AppEvent;
import com.valreren.app.oauth.OAuth2Client;
import com.valreren.app.oauth.Token;
import com.valreren.app.parser.gson.GalleryImagesParser;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ApiGalleryImagesTask extends ApiTask {

    AppEvent appEvent;

    String sectionId;

    String nextUrl;

    public ApiGalleryImagesTask(ApiTaskListener apiTaskListener, AppEvent appEvent, String sectionId) {
        super(apiTaskListener);
        this.appEvent = appEvent;
        this.sectionId = sectionId;
    }

    /**
     * Lets the three-argument constructor set the event and section, then records nextUrl; the
     * three-argument form leaves it null, which selects the first-page path.
     */
    public ApiGalleryImagesTask(ApiTaskListener apiTaskListener, AppEvent appEvent, String sectionId, String nextUrl) {

        this(apiTaskListener, appEvent, sectionId);
        this.nextUrl = nextUrl;
    }

    @Override
    protected Object doAction() throws ApiException, IOException {
        OAuth2Client client = valrerenContext.getApiManager().getClient();
        Token token = client.getGlobalAccessToken();

        List<NameValuePair> params = valrerenContext.getBasicData(appEvent);
        params.add(new BasicNameValuePair("per_page", String.valueOf(25)));

        String jsonData = token.postResource(client, token, nextUrl != null ? nextUrl : String.format("/api/%s/gallery/%s/images", appEvent.id, sectionId), params);

        // Gson returns null for an empty body, so the result may be null rather than a parser.
        GalleryImagesParser parser = new Gson().fromJson(jsonData, GalleryImagesParser.class);
        return parser;
    }

    @Override
    protected Integer getAction() {
        return 33;
    }
}
