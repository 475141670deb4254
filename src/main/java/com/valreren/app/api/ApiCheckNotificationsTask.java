package com.valreren.app.api;

import com.valreren.app.api.exception.ApiException;
import com.valreren.app.api.listener.ApiTaskListener;
import com.valreren.app.event.SynCheckNotificationEvent;
import com.valreren.app.model.AppEvent;
import com.valreren.app.model.Notification;
import com.valreren.app.oauth.OAuth2Client;
import com.valreren.app.oauth.Token;
import com.valreren.app.repository.NotificationRepository;
import com.google.gson.internal.LinkedTreeMap;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Fetches the notifications sent after the last stored one, for an event or, with a null event,
 * the app's global ones, and stores those not yet stored.
 */
public class ApiCheckNotificationsTask extends ApiTask {

    AppEvent appEvent;

    public ApiCheckNotificationsTask(ApiTaskListener apiTaskListener, AppEvent appEvent) {
        super(apiTaskListener);
        this.appEvent = appEvent;
        // The event check and the global one run side by side, so each has its own id.
        if (appEvent != null) {
            setId(getId() + "_" + appEvent.id);
        }
    }

    @Override
    protected Object doAction() throws ApiException, IOException {

        OAuth2Client client = valrerenContext.getApiManager().getClient();
        Token token = client.getGlobalAccessToken();

        List<NameValuePair> params = valrerenContext.getBasicData(appEvent);
        params.add(new BasicNameValuePair("last_check", String.valueOf(valrerenContext.getNotificationManager().getLastCheck(appEvent))));

        String path = appEvent != null ? String.format(ApiConst.URL_NOTIFICATION_CHECK, appEvent.id) : ApiConst.URL_GLOBAL_NOTIFICATION_CHECK;
        Map map = token.postResource2(client, token, path, params);

        NotificationRepository notificationRepository = valrerenContext.getDatabaseManager().getNotificationRepository();
        int nbNotifications = 0;

        for (LinkedTreeMap lmap : (ArrayList<LinkedTreeMap>) map.get("content")) {
            Notification notification = new Notification();
            notification.parseFromLinkedTreeMap(lmap, appEvent);
            // create skips notifications already stored and then returns 0
            nbNotifications += notificationRepository.create(notification);
        }

        return new SynCheckNotificationEvent(nbNotifications);
    }

    @Override
    protected Integer getAction() {
        return 21;
    }
}
