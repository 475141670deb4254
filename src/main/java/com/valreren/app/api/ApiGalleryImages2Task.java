/*
 * Loads one page of a gallery section and regroups its images by category id into an
 * insertion-ordered map, which is the task's result. Images are sorted by their order value and
 * reversed so the highest order comes first. Each image is then appended to the list for its
 * category. Images with no category, or with category id "NA", are collected separately and added
 * under the key "NA" after every other category.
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
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ApiGalleryImages2Task extends ApiTask {

    AppEvent appEvent;

    String sectionId;

    /**
     * Full path of a following page; when set, it replaces the section path built from the event
     * and section ids.
     */
    String nextUrl;

    public ApiGalleryImages2Task(ApiTaskListener apiTaskListener, AppEvent appEvent, String sectionId) {
        super(apiTaskListener);
        this.appEvent = appEvent;
        this.sectionId = sectionId;
    }

    public ApiGalleryImages2Task(ApiTaskListener apiTaskListener, AppEvent appEvent, String sectionId, String nextUrl) {

        this(apiTaskListener, appEvent, sectionId);
        this.nextUrl = nextUrl;
    }

    @Override
    protected Object doAction() throws ApiException, IOException {
        OAuth2Client client = valrerenContext.getApiManager().getClient();
        Token token = client.getGlobalAccessToken();

        List<NameValuePair> params = valrerenContext.getBasicData(appEvent);
        params.add(new BasicNameValuePair("per_page", String.valueOf(25)));

        String jsonData = token.postResource(client, token, nextUrl != null ? nextUrl : String.format("/api/%s/gallery/%s/images2", appEvent.id, sectionId), params);

        GalleryImagesParser parser = new Gson().fromJson(jsonData, GalleryImagesParser.class);

        LinkedHashMap<String, ArrayList<GalleryImagesParser.Image>> list = new LinkedHashMap<String, ArrayList<GalleryImagesParser.Image>>();

        // Sorts the Gson list in place by ascending order; order must be non-null for every image,
        // since intValue is called on it.
        Collections.sort(parser.content, new Comparator<GalleryImagesParser.Image>() {
            @Override
            public int compare(GalleryImagesParser.Image o1, GalleryImagesParser.Image o2) {

                return o1.order.intValue() < o2.order.intValue() ? -1 : o1.order.intValue() > o2.order.intValue() ? 1 : 0;

            }
        });

        String infinite="NA";

        ArrayList<GalleryImagesParser.Image> infiniteGallery= new ArrayList<GalleryImagesParser.Image>();

        // Example: orders 1 (c1), 2 (no category) and 3 (c1) become 3, 2, 1 after the reverse,
        // giving c1 → [3, 1] and then, last, "NA" → [2].
        Collections.reverse(parser.content);

        for (GalleryImagesParser.Image image: parser.content) {
            ArrayList<GalleryImagesParser.Image> tempImages= new ArrayList<GalleryImagesParser.Image>();

            String category= image.category!=null?image.category.id:"NA";

            if(category.equals(infinite)){
                infiniteGallery.add(image);
                continue;
            }

            if(list.containsKey(category)){
                tempImages= list.get(category);
            }

            tempImages.add(image);

            // Putting an existing key again keeps its original place in the LinkedHashMap, so
            // categories stay ordered by their first, highest-order image.
            list.put(category, tempImages);

        }


        if(infiniteGallery.size()>0){

            list.put(infinite, infiniteGallery);
        }

        return list;
    }

    @Override
    protected Integer getAction() {
        return 45;
    }
}
