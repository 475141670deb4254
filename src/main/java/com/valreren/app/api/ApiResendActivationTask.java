package com.valreren.app.api;

import com.valreren.app.api.exception.ApiException;
import com.valreren.app.api.listener.ApiTaskListener;
import com.valreren.app.oauth.OAuth2Client;
import com.valreren.app.oauth.Token;

import java.io.IOException;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Asks the server to send the account activation email again to a registered address.
 */
public class ApiResendActivationTask extends ApiTask {

    private String email;

    public ApiResendActivationTask(ApiTaskListener apiListener, String email) {
        super(apiListener);
        this.email = email;
    }

    @Override
    protected Object doAction() throws ApiException, IOException {
        final OAuth2Client client = valrerenContext.getApiManager().getClient();
        Token accessToken = client.getGlobalAccessToken();

        List<NameValuePair> listData = valrerenContext.getBasicData(null);
        listData.add(new BasicNameValuePair("email", email));
        // A refused address comes back as an ApiException carrying the server's message.
        accessToken.postResource(client, accessToken, ApiConst.URL_RESEND_ACTIVATION, listData);
        return null;
    }

    @Override
    protected Integer getAction() {
        return 31;
    }
}
