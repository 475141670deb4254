/*
 * Sends a new message to one attendee about an event and returns the parsed MessageCreateParser.
 */
package com.valreren.app.api;

import com.valreren.app.api.exception.ApiException;
import com.valreren.app.api.listener.ApiTaskListener;
import com.valreren.app.model.AppEvent;
import com.valreren.app.model.Attendee;
import com.valreren.app.oauth.OAuth2Client;
import com.valreren.app.oauth.Token;
import com.valreren.app.parser.MessageCreateParser;

import java.io.IOException;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ApiMessageCreateTask extends ApiTask {

    String subject;
    String body;
    /**
     * Recipient; only its id is sent, as message[recipient].
     */
    Attendee attendee;
    AppEvent appEvent;

    public ApiMessageCreateTask(ApiTaskListener apiTaskListener, AppEvent appEvent, String subject, String body, Attendee attendee) {
        super(apiTaskListener);
        this.subject = subject;
        this.body = body;
        this.attendee = attendee;
        this.appEvent = appEvent;
    }

    @Override
    protected Object doAction() throws ApiException, IOException {
        OAuth2Client client = valrerenContext.getApiManager().getClient();
        Token token = client.getGlobalAccessToken();

        // Basic data is built without the event; the event id travels instead as the separate
        // event_id field.
        List<NameValuePair> params = valrerenContext.getBasicData(null);
        // Message fields are nested under message[...]; for example, a subject "Hi" yields the
        // pair message[subject]=Hi alongside the recipient and body.
        params.add(new BasicNameValuePair("message[recipient]", attendee.id));
        params.add(new BasicNameValuePair("message[body]", body));
        params.add(new BasicNameValuePair("message[subject]", subject));
        params.add(new BasicNameValuePair("event_id", appEvent.id));

        // Nothing is stored locally; the caller gets the parser after parser() has run.
        String json = token.postResource(client, token, "/api/message/create", params);
        MessageCreateParser parser = new MessageCreateParser(json);
        parser.parser();

        return parser;
    }

    @Override
    protected Integer getAction() {
        return 14;
    }
}
