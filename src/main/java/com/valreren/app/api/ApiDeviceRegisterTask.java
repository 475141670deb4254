/*
 * Registers this device globally, not for one event. It posts the device data and push_identifier
 * to the fixed register path, ignores the reply and returns null. Unlike the per-event task, it
 * does not check the key for null before posting.
 */
package com.valreren.app.api;

import com.valreren.app.api.exception.ApiException;
import com.valreren.app.api.listener.ApiTaskListener;
import com.valreren.app.oauth.OAuth2Client;
import com.valreren.app.oauth.Token;

import java.io.IOException;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ApiDeviceRegisterTask extends ApiTask {

    String gcmKey;

    public ApiDeviceRegisterTask(ApiTaskListener listener, String gcmKey) {
        super(listener);
        this.gcmKey = gcmKey;
    }

    @Override
    protected Object doAction() throws ApiException, IOException {
        OAuth2Client client = valrerenContext.getApiManager().getClient();
        Token token = client.getGlobalAccessToken();
        List<NameValuePair> values = valrerenContext.getApiManager().getValuePairs("device", valrerenContext.getDeviceData());
        values.add(new BasicNameValuePair("push_identifier", gcmKey));

        token.postResource(client, token, ApiConst.URL_DEVICE_REGISTER, values);

        return null;
    }

    @Override
    protected Integer getAction() {
        // The only task here whose action value is null rather than a number.
        return null;
    }
}
