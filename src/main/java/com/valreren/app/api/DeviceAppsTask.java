/*
 * Reports to the API which apps this device holds. doAction posts the device uuid and one
 * app-ids[] entry per row from findMyApps as a UTF-8 form, and returns the raw HttpResponse, which
 * ApiTask posts on the bus. Outside global mode it returns null before the database is read.
 */
package com.valreren.app.api;

import android.database.Cursor;

import com.valreren.app.api.exception.ApiException;
import com.valreren.app.api.listener.ApiTaskListener;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class DeviceAppsTask extends ApiTask {

    public DeviceAppsTask(ApiTaskListener listener) {
        super(listener);
    }

    @Override
    protected Object doAction() throws ApiException, IOException {

        HttpClient httpclient = new DefaultHttpClient();

        String apiUrl = this.valrerenContext.getConfigString(ApiConst.CONFIG_API_URL);
        String url = apiUrl.concat("/api/o/device-apps");

        HttpPost httppost = new HttpPost(url);

        List data     = new ArrayList();

        HashMap deviceData  = this.valrerenContext.getDeviceData();

        data.add(new BasicNameValuePair("device-uuid", (String) deviceData.get("uuid")));

        if(!this.valrerenContext.isGlobalMode()){ return null; }

        Cursor appsCursor = this.valrerenContext.getDatabaseManager().getAppRepository().findMyApps();

        if(appsCursor.getCount() > 0){

            do {

                // One app-ids[] pair per row, taken from its _id column; the server receives the
                // ids as a repeated parameter.
                data.add(new BasicNameValuePair("app-ids[]", appsCursor.getString(appsCursor.getColumnIndex("_id"))));

            }while(appsCursor.moveToNext());
        }else{

            // With no rows, a single fixed id is sent, so the app-ids[] parameter is always
            // present.
            data.add(new BasicNameValuePair("app-ids[]", "1234"));
        }
        // The cursor is closed once its ids are copied into data, before the request is made.
        appsCursor.close();

        try {
            httppost.setEntity(new UrlEncodedFormEntity(data, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return httpclient.execute(httppost);
    }

    @Override
    protected Integer getAction() {
        return 44;
    }
}
