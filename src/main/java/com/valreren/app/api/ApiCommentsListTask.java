/*
 * Fetches one numbered page of comments, 25 per page, for an event or one of its agenda items
 * within a thread. It returns the CommentListParser after running it on the reply. The same token,
 * basic-data and thread_id setup as the other comment tasks is used. The agenda URL is chosen
 * whenever agendaId is non-null.
 */
package com.valreren.app.api;

import com.valreren.app.api.exception.ApiException;
import com.valreren.app.api.listener.ApiTaskListener;
import com.valreren.app.model.AppEvent;
import com.valreren.app.oauth.OAuth2Client;
import com.valreren.app.oauth.Token;
import com.valreren.app.parser.CommentListParser;

import java.io.IOException;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ApiCommentsListTask extends ApiTask {

    AppEvent appEvent;
    Integer page;
    String agendaId;
    private String threadId;


    public ApiCommentsListTask(ApiTaskListener listener, AppEvent appEvent, Integer page, String agendaId, String threadId) {
        super(listener);
        this.appEvent = appEvent;
        this.page = page;
        this.agendaId = agendaId;
        this.threadId = threadId;
    }


    @Override
    protected Object doAction() throws ApiException, IOException {
        OAuth2Client client = valrerenContext.getApiManager().getClient();
        Token token = client.getGlobalAccessToken();
        List<NameValuePair> params = valrerenContext.getBasicData(appEvent);
        // String.valueOf on an Integer goes through valueOf(Object), so a null page is sent as the
        // text "null".
        params.add(new BasicNameValuePair("page", String.valueOf(page)));
        params.add(new BasicNameValuePair("per_page", String.valueOf(25)));
        params.add(new BasicNameValuePair("thread_id",threadId));


        // Two-placeholder template: event id first, then agenda id. For example, "7" and "3" give
        // "/api/comment/7/list/3".
        String content = token.postResource(client, token, (agendaId != null) ? String.format(ApiConst.URL_COMMENT_LIST_AGENDA, appEvent.id, agendaId) : String.format(ApiConst.URL_COMMENT_LIST, appEvent.id), params);

        CommentListParser parser = new CommentListParser(content, appEvent.id);
        // Must run before returning, because the caller receives this parser and reads its parsed
        // results.
        parser.parser();
        return parser;
    }

    @Override
    protected Integer getAction() {
        return 8;
    }
}
