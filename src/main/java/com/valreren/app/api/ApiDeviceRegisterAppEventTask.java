/*
 * Registers this device for push messages about one event. When a push key is present, it posts
 * the context's device data, named "device" by the API manager, plus a push_identifier, to the
 * event's register path. The server reply is ignored and the task returns null on both branches.
 */
package com.valreren.app.api;

import com.valreren.app.api.exception.ApiException;
import com.valreren.app.api.listener.ApiTaskListener;
import com.valreren.app.model.AppEvent;
import com.valreren.app.oauth.OAuth2Client;
import com.valreren.app.oauth.Token;
import com.valreren.app.utils.Tools;

import java.io.IOException;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ApiDeviceRegisterAppEventTask extends ApiTask {

    AppEvent appEvent;
    String gcmKey;

    public ApiDeviceRegisterAppEventTask(ApiTaskListener listener, AppEvent appEvent, String gcmKey) {
        super(listener);
        this.appEvent = appEvent;
        this.gcmKey = gcmKey;
    }

    @Override
    protected Object doAction() throws ApiException, IOException {

        if(gcmKey != null) {
            OAuth2Client client = valrerenContext.getApiManager().getClient();
            Token token = client.getGlobalAccessToken();
            // The device data is turned into name-value pairs under the name "device" by the API
            // manager. The push key is then appended to that same list.
            List<NameValuePair> values = valrerenContext.getApiManager().getValuePairs("device", valrerenContext.getDeviceData());
            values.add(new BasicNameValuePair("push_identifier", gcmKey));

            token.postResource(client, token, String.format(ApiConst.URL_DEVICE_REGISTER_APP_EVENT, appEvent.id), values);
        }else{
            // Without a key, no request is made and no exception is thrown. The task still returns
            // null, as on the posting branch.
            Tools.logMessage("NO SE HA REGISTRADO EL DISPOSITIVO EN EL EVENTO FALTA EL GCM KEY");
        }

        return null;
    }

    @Override
    protected Integer getAction() {
        return 17;
    }
}
