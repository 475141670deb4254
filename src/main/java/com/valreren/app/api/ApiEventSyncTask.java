/*
 * Downloads the event list with the global access token, parses it with EventsParser and merges
 * each event into the local AppEventRepository, then returns the parser itself. A new id is
 * inserted. A stored event is overwritten only while its downloaded flag is false, so an event
 * already marked downloaded keeps its local copy.
 */
package com.valreren.app.api;

import com.valreren.app.api.exception.ApiException;
import com.valreren.app.api.listener.ApiTaskListener;
import com.valreren.app.model.AppEvent;
import com.valreren.app.oauth.OAuth2Client;
import com.valreren.app.oauth.Token;
import com.valreren.app.parser.EventsParser;
import com.valreren.app.repository.AppEventRepository;

import java.io.IOException;
import java.util.List;

import org.apache.http.NameValuePair;

public class ApiEventSyncTask extends ApiTask {

    public ApiEventSyncTask(ApiTaskListener apiTaskListener) {
        super(apiTaskListener);
    }

    @Override
    protected Object doAction() throws ApiException, IOException {
        OAuth2Client client = valrerenContext.getApiManager().getClient();
        Token token = client.getGlobalAccessToken();

        List<NameValuePair> params = valrerenContext.getBasicData(null);
        String jsonData = token.postResource(client, token, "/api/event/", params);

        EventsParser eventsParser = new EventsParser(jsonData);
        eventsParser.parser();

        // Save events
        AppEventRepository appEventRepository= valrerenContext.getDatabaseManager().getAppEventRepository();

        for (AppEvent appEvent: eventsParser.events) {

            // Example: an id with no local row is created, while a stored row whose downloaded is
            // true is left as it is, whatever the server sent for it.
            AppEvent tmpAppEvent= (AppEvent) appEventRepository.findOneById(appEvent.id);
            if(tmpAppEvent==null) {

                appEventRepository.create(appEvent);
            }
            else if(!tmpAppEvent.downloaded){
                appEventRepository.update(appEvent);
            }
        }

        return eventsParser;
    }

    @Override
    protected Integer getAction() {
        return 3;
    }
}
