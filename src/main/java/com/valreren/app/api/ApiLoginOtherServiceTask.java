/*
 * Signs the user in through an external service. The service's login() supplies response data,
 * which is posted with the service type to create an attendee, and the result marks the local user
 * as logged in. The stored global token is then deleted, the user is saved and a new global token
 * is requested. Every ApiException raised along the way, including the one for a failed external
 * login, is replaced by one carrying either its own message, when it must alert the user, or the
 * service's login error.
 */
package com.valreren.app.api;

import com.valreren.app.activity.otherservices.OtherServiceActivity;
import com.valreren.app.api.exception.ApiException;
import com.valreren.app.api.listener.ApiTaskListener;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.event.LoginOtherServiceEvent;
import com.valreren.app.manager.UserManager;
import com.valreren.app.model.User;
import com.valreren.app.oauth.OAuth2Client;
import com.valreren.app.oauth.Token;
import com.valreren.app.parser.RegisterParser;

import java.io.IOException;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ApiLoginOtherServiceTask extends ApiTask {

    private OtherServiceActivity.OtherService otherService;

    public ApiLoginOtherServiceTask(ApiTaskListener apiTaskListener, OtherServiceActivity.OtherService otherService) {
        super(apiTaskListener);
        this.otherService = otherService;
    }

    /**
     * Field initialisers run after super(), so valrerenContext must already be set once ApiTask's
     * constructor returns.
     */
    UserManager userManager = valrerenContext.getUserManager();

    @Override
    protected Object doAction() throws ApiException, IOException {

        try {
            OAuth2Client client = valrerenContext.getApiManager().getClient();

            Token token = client.getGlobalAccessToken();

            OtherServiceActivity.ResponseLogin responseLogin = otherService.login();

            // A null response means the external login failed; the exception thrown here is caught
            // and rewrapped by the catch below.
            if (responseLogin == null) {
                throw new ApiException(otherService.getLoginError(), true);
            }

            List<NameValuePair> params = valrerenContext.getBasicData(null);
            params.add(new BasicNameValuePair("external_data", responseLogin.response1));


            // For linkedin only, the second response value and version "2" are also sent. For
            // example, a linkedin login posts external_data, external_data2, version and type,
            // while other services post only external_data and type beyond the basic data.
            if (otherService.getType().equals("linkedin")) {
                params.add(new BasicNameValuePair("external_data2", responseLogin.response2));
                params.add(new BasicNameValuePair("version", "2"));
            }

            params.add(new BasicNameValuePair("type", otherService.getType()));

            String jsonData = token.postResource(client, token, "/api/attendee/create-external", params);

            RegisterParser parser = new RegisterParser(jsonData);
            parser.parser();

            User user = userManager.getUser();
            user.setLogged(true);
            user.setUsername("");
            user.setPassword("");
            user.clearFirstOpenEvent();
            user.setAttendee(parser.getAttendee());

            // Remove first global token
            ValrerenContext.getInstance().getApiManager().deleteToken();

            // Save user
            userManager.saveUser(user);

            token = client.getGlobalAccessToken();

        } catch (ApiException e) {

            throw new ApiException(e.mustAlertUser() ? e.getMessage() : otherService.getLoginError(), true);
        }

        return new LoginOtherServiceEvent(otherService);
    }

    @Override
    protected Integer getAction() {
        return 27;
    }
}
