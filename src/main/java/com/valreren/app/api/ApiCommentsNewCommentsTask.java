package com.valreren.app.api;

import com.valreren.app.api.exception.ApiException;
import com.valreren.app.api.listener.ApiTaskListener;
import com.valreren.app.model.AppEvent;
import com.valreren.app.oauth.OAuth2Client;
import com.valreren.app.oauth.Token;
import com.valreren.app.parser.CommentListParser;
import com.valreren.app.utils.Tools;

import java.io.IOException;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Fetches comments posted since lastCheck and moves the stored last-check time forward.
 */
public class ApiCommentsNewCommentsTask extends ApiTask {

    Date lastCheck;
    AppEvent appEvent;
    private String threadId;

    public ApiCommentsNewCommentsTask(ApiTaskListener listener, AppEvent appEvent, Date lastCheck, String threadId) {
        super(listener);
        this.lastCheck = lastCheck;
        this.appEvent = appEvent;
        this.threadId = threadId;
    }

    @Override
    protected Object doAction() throws ApiException, IOException {
        OAuth2Client client = valrerenContext.getApiManager().getClient();
        Token token = client.getGlobalAccessToken();
        List<NameValuePair> params = valrerenContext.getBasicData(appEvent);
        params.add(new BasicNameValuePair("thread_id",threadId));
        if (lastCheck != null) {
            // The server takes seconds, so milliseconds are divided by 1000, e.g. 1700000000123 ms
            // becomes 1700000000.
            params.add(new BasicNameValuePair("last_check", String.valueOf(lastCheck.getTime()/1000L)));
                Tools.logMessage("last check -> "+lastCheck.getTime()/1000L);
        }

        // Taken before the request, so a comment posted while it is in flight is fetched next time.
        Date checkTime = new Date();
        String content = token.postResource(client, token, String.format(ApiConst.URL_COMMENT_NEW_COMMENTS, appEvent.id), params);

        CommentListParser parser = new CommentListParser(content, appEvent.id);
        parser.parser();
        // Set only after parsing succeeds, to the time the request was sent, so a failed request
        // keeps the old value for the next try.
        valrerenContext.setLastCheckComments(checkTime.getTime());

        return parser;
    }

    @Override
    protected Integer getAction() {
        return 10;
    }
}
