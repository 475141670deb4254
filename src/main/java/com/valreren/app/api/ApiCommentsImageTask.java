/*
 * Fetches one page of comment images for an event, optionally limited to one agenda item, and
 * returns the Gson-mapped CommentsImageParser. The three-argument constructor starts from the
 * first page. The five-argument one chains to it and adds a paging URL and a thread id. Every
 * request asks for 25 items per page and carries the context's basic data for the event.
 */
package com.valreren.app.api;

import com.valreren.app.api.exception.ApiException;
import com.valreren.app.api.listener.ApiTaskListener;
import com.valreren.app.model.AppEvent;
import com.valreren.app.oauth.OAuth2Client;
import com.valreren.app.oauth.Token;
import com.valreren.app.parser.gson.CommentsImageParser;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ApiCommentsImageTask extends ApiTask {

    AppEvent appEvent;
    String agendaId;
    String nextUrl;
    /**
     * Set only by the five-argument constructor. With the shorter one it stays null, and thread_id
     * is still added with a null value.
     */
    private String threadId;


    public ApiCommentsImageTask(ApiTaskListener listener, AppEvent appEvent, String agendaId ) {
        super(listener);
        this.appEvent = appEvent;
        this.agendaId = agendaId;
    }

    public ApiCommentsImageTask(ApiTaskListener listener, AppEvent appEvent, String agendaId, String nextUrl, String threadId) {

        // Chaining keeps listener, event and agenda setup in one place, so both constructors fill
        // those fields the same way.
        this(listener, appEvent, agendaId);
        this.nextUrl = nextUrl;
        this.threadId = threadId;
    }


    @Override
    protected Object doAction() throws ApiException, IOException {
        OAuth2Client client = valrerenContext.getApiManager().getClient();
        Token token = client.getGlobalAccessToken();
        List<NameValuePair> params = valrerenContext.getBasicData(appEvent);
        params.add(new BasicNameValuePair("per_page", String.valueOf(25)));
        params.add(new BasicNameValuePair("thread_id",threadId));


        // A paging URL from a previous response takes precedence
        String url = null;
        if (nextUrl != null)
            url = nextUrl;
        else
            if (agendaId != null)
                url = String.format(ApiConst.URL_COMMENT_IMAGE_AGENDA, appEvent.id, agendaId);
            else
                url = String.format(ApiConst.URL_COMMENT_IMAGE, appEvent.id);

        String content = token.postResource(client, token, url, params);

        // The parser object itself is the task's result, with no further processing.
        CommentsImageParser parser = new Gson().fromJson(content, CommentsImageParser.class);
        return parser;
    }

    @Override
    protected Integer getAction() {
        return 26;
    }
}
