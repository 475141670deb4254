package com.valreren.app.activity.otherservices;

import com.valreren.app.R;
import com.valreren.app.application.ValrerenContext;
import com.google.gson.Gson;

import java.util.LinkedHashMap;

/**
 * Login of builds whose accounts live in the connector service (CNF_TYPE_LOGIN "connector"): the
 * credentials go to the server as the external data, and the server checks them with the
 * connector.
 */
public class ConnectorService implements OtherServiceActivity.OtherService {

    private final String username;
    private final String password;

    public ConnectorService(String username, String password) {
        this.username = username;
        this.password = password;
    }

    @Override
    public OtherServiceActivity.ResponseLogin login() {
        if (username.isEmpty() || password.isEmpty()) {
            return null;
        }
        LinkedHashMap<String, String> credentials = new LinkedHashMap<>();
        credentials.put("username", username);
        credentials.put("password", password);
        return new OtherServiceActivity.ResponseLogin(new Gson().toJson(credentials), null);
    }

    @Override
    public String getLoginError() {
        return ValrerenContext.getInstance().getContext().getString(R.string.user_password_invalid);
    }

    @Override
    public String getType() {
        return "connector";
    }
}
