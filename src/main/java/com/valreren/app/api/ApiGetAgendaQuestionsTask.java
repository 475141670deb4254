/*
 * Fetches the questions attached to one agenda item of an event and returns the parsed
 * AgendaQuestionsParser; nothing is stored locally.
 */
package com.valreren.app.api;

import com.valreren.app.api.exception.ApiException;
import com.valreren.app.api.listener.ApiTaskListener;
import com.valreren.app.model.AgendaItem;
import com.valreren.app.model.AppEvent;
import com.valreren.app.oauth.OAuth2Client;
import com.valreren.app.oauth.Token;
import com.valreren.app.parser.AgendaQuestionsParser;

import java.io.IOException;
import java.util.List;

import org.apache.http.NameValuePair;

public class ApiGetAgendaQuestionsTask extends ApiTask {

    AppEvent appEvent;
    AgendaItem agendaItem;

    public ApiGetAgendaQuestionsTask(ApiTaskListener apiTaskListener, AppEvent appEvent, AgendaItem agendaItem) {
        super(apiTaskListener);
        this.appEvent = appEvent;
        this.agendaItem = agendaItem;
    }

    @Override
    protected Object doAction() throws ApiException, IOException {
        OAuth2Client client = valrerenContext.getApiManager().getClient();
        Token token = client.getGlobalAccessToken();

        // Basic data is built without the event even though both ids are used; for example, event
        // E1 and item A7 give the path "/api/E1/agenda/A7/questions/", with its trailing slash.
        List<NameValuePair> params = valrerenContext.getBasicData(null);
        String jsonData = token.postResource(client, token, String.format("/api/%s/agenda/%s/questions/", appEvent.id, agendaItem.id), params);

        // The parser is returned only after parser() has run on the response.
        AgendaQuestionsParser parser = new AgendaQuestionsParser(jsonData);
        parser.parser();

        return parser;
    }

    @Override
    protected Integer getAction() {
        return 28;
    }

}
