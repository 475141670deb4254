package com.valreren.app.api;

import android.os.AsyncTask;

import com.valreren.app.application.ValrerenApplication;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.event.FailApiConnectEvent;
import com.valreren.app.utils.Tools;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

/**
 * Walled-garden (captive portal) check run after an API failure: a probe on the API host
 * (CONFIG_API_URL) answers 204, and anything else when a portal intercepts the network. A detected portal is posted on the
 * bus as a FailApiConnectEvent.
 */
public class CheckWallGardenTask extends AsyncTask<Void, Void, Boolean> {

    private static final String CHECK_PATH = "/generate_204";
    private static final int TIMEOUT = 10000;

    @Override
    protected Boolean doInBackground(Void... params) {

        HttpClient httpclient = new DefaultHttpClient();
        HttpConnectionParams.setConnectionTimeout(httpclient.getParams(), TIMEOUT);
        HttpConnectionParams.setSoTimeout(httpclient.getParams(), TIMEOUT);

        try {
            HttpResponse response = httpclient.execute(new HttpGet(
                    ValrerenContext.getInstance().getConfigString(ApiConst.CONFIG_API_URL) + CHECK_PATH));

            return response.getStatusLine().getStatusCode() != HttpStatus.SC_NO_CONTENT;

        } catch (IOException e) {
            // No network at all is not a walled garden
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean walledGarden) {
        if (walledGarden) {
            Tools.logErrorMessage("walled garden connection");
            ValrerenApplication.bus.post(new FailApiConnectEvent("walled garden: the network asks to sign in"));
        }
    }
}
