/*
 * Sends a rating for an object within an app event and records it on the current user. doAction
 * posts the object id, type and value to the event's rating endpoint with the global access token.
 * It then stores a Rating under the object's id in the attendee's ratings and saves the user. It
 * returns a new CreateRatingEvent, which ApiTask posts on the bus.
 */
package com.valreren.app.api;

import com.valreren.app.api.exception.ApiException;
import com.valreren.app.api.listener.ApiTaskListener;
import com.valreren.app.event.CreateRatingEvent;
import com.valreren.app.model.AppEvent;
import com.valreren.app.model.User;
import com.valreren.app.model.base.Rating;
import com.valreren.app.model.base.Ratingable;
import com.valreren.app.oauth.OAuth2Client;
import com.valreren.app.oauth.Token;

import java.io.IOException;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class CreateRatingTask extends ApiTask {

    Float value;
    AppEvent appEvent;
    Ratingable ratingable;

    public CreateRatingTask(ApiTaskListener apiTaskListener, AppEvent appEvent, Ratingable ratingable, float value) {
        super(apiTaskListener);
        this.appEvent = appEvent;
        this.ratingable = ratingable;
        this.value = value;
    }

    @Override
    protected Object doAction() throws ApiException, IOException {

        OAuth2Client client = this.valrerenContext.getApiManager().getClient();
        Token accessToken = client.getGlobalAccessToken();

        List data = this.valrerenContext.getBasicData(this.appEvent);

        data.add(new BasicNameValuePair("object_id", this.ratingable.getRatingableId()));
        data.add(new BasicNameValuePair("object_type", this.ratingable.getRatingableObjectType()));
        // String.valueOf gives the float's decimal form, so 4.5f is sent as 4.5.
        data.add(new BasicNameValuePair("value", String.valueOf(this.value)));

        // The local rating is recorded only after this call returns; if it throws, the user is
        // left unchanged.
        accessToken.postResource(client, accessToken, String.format("/api/rating/%s/create", this.appEvent.id), data);

        User user = this.valrerenContext.getUserManager().getUser();

        Rating rating = new Rating();

        rating.object_id = this.ratingable.getRatingableId();
        rating.object_type = this.ratingable.getRatingableObjectType();
        rating.value = this.value;

        user.getAttendee().ratings.put(this.ratingable.getRatingableId(), rating);

        this.valrerenContext.getUserManager().saveUser(user);

        return new CreateRatingEvent();
    }

    @Override
    protected Integer getAction() {
        return 32;
    }
}
