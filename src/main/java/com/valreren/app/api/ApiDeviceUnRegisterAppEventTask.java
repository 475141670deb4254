/*
 * Unregisters this device from one event. It posts the device data to the unregister path filled
 * with the given event id string and ignores the reply. No push identifier is sent, and the task
 * always returns null.
 */
package com.valreren.app.api;

import com.valreren.app.api.exception.ApiException;
import com.valreren.app.api.listener.ApiTaskListener;
import com.valreren.app.oauth.OAuth2Client;
import com.valreren.app.oauth.Token;

import java.io.IOException;
import java.util.List;

import org.apache.http.NameValuePair;

public class ApiDeviceUnRegisterAppEventTask extends ApiTask {

    String appEventId;

    public ApiDeviceUnRegisterAppEventTask(ApiTaskListener listener, String appEventId) {
        super(listener);
        this.appEventId = appEventId;
    }

    @Override
    protected Object doAction() throws ApiException, IOException {

        OAuth2Client client = valrerenContext.getApiManager().getClient();
        Token token = client.getGlobalAccessToken();
        List<NameValuePair> values = valrerenContext.getApiManager().getValuePairs("device", valrerenContext.getDeviceData());
        // The id is passed in as a String, so no AppEvent object is needed to unregister.
        token.postResource(client, token, String.format(ApiConst.URL_DEVICE_UNREGISTER_APP_EVENT, appEventId), values);
        return null;
    }

    @Override
    protected Integer getAction() {
        return 25;
    }
}
