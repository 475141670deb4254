/*
 * Posts a new comment to an event or to one of its agenda items, within a thread. The comment may
 * have an optional text body and an optional image, sent as base64 text with its MIME type. The
 * agenda create URL is used when agendaId is non-null. The reply is parsed by CommentCreateParser,
 * which is given the whole AppEvent rather than just its id, and that parser is returned.
 */
package com.valreren.app.api;

import com.valreren.app.api.exception.ApiException;
import com.valreren.app.api.listener.ApiTaskListener;
import com.valreren.app.model.AppEvent;
import com.valreren.app.oauth.OAuth2Client;
import com.valreren.app.oauth.Token;
import com.valreren.app.parser.CommentCreateParser;
import com.valreren.app.utils.FileUtils;
import com.valreren.app.utils.Tools;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ApiCreateCommentTask extends ApiTask {


    AppEvent appEvent;
    String body;
    String agendaId;
    File image;
    private String threadId;


    public ApiCreateCommentTask(ApiTaskListener listener, AppEvent appEvent, String body, String agendaId, File image, String threadId) {
        super(listener);
        this.appEvent = appEvent;
        this.body = body;
        this.agendaId = agendaId;
        this.image = image;
        this.threadId = threadId;
    }


    @Override
    protected Object doAction() throws ApiException, IOException {
        OAuth2Client client = valrerenContext.getApiManager().getClient();
        Token token = client.getGlobalAccessToken();
        List<NameValuePair> params = valrerenContext.getBasicData(appEvent);
        params.add(new BasicNameValuePair("thread_id",threadId));
        // A null body adds no comment[body] field at all, so an image-only comment sends just the
        // image fields.
        if (body != null)
            params.add(new BasicNameValuePair("comment[body]", String.valueOf(body)));
        // A failure reading the image still sends the comment without it
        try {
            if (image != null) {
                // The file content travels as a base64 text form field inside the same name-value
                // list, not as a separate multipart part.
                params.add(new BasicNameValuePair("comment[image][data]", FileUtils.fileToBase64(image)));
                params.add(new BasicNameValuePair("comment[image][mime_type]", Tools.getMimeType(image.getAbsolutePath())));
            }
        } catch (IOException e) {
            // Only the stack trace is printed. The listener gets no sign that the image was
            // dropped.
            e.printStackTrace();
        }


        // Agenda example: event "7" with agendaId "3" gives "/api/comment/7/create/3"; otherwise
        // "/api/comment/7/create".
        String content = token.postResource(client, token, (agendaId !=  null) ? String.format(ApiConst.URL_COMMENT_CREATE_AGENDA, appEvent.id, agendaId) : String.format(ApiConst.URL_COMMENT_CREATE, appEvent.id), params);

        // parser() runs before the return, so the caller gets an already parsed result.
        CommentCreateParser parser = new CommentCreateParser(content, appEvent);
        parser.parser();

        return parser;
    }

    @Override
    protected Integer getAction() {
        return 9;
    }
}
