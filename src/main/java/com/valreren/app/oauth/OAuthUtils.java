/*
 * Talks to the OAuth2 server over Apache HttpClient. getAccessToken posts a grant form to the
 * token endpoint and parses the JSON answer into a Token. The protected-resource methods build a
 * GET or form request on the client's site, add the bearer header and read the reply. Each of them
 * goes through execute, which turns connection failures and 401 into the API's own exceptions, and
 * the form variants share createRequest. They differ in how they read the reply: either as raw
 * text, or decoded into a map whose status block is checked.
 */
package com.valreren.app.oauth;

import com.valreren.app.api.exception.ApiException;
import com.valreren.app.api.exception.FailConnectException;
import com.valreren.app.api.exception.NotAuthorizedException;
import com.valreren.app.api.exception.RetrieveAccessTokenException;
import com.valreren.app.api.listener.ApiTaskListener;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Token requests to the OAuth2 token endpoint and calls to protected resources with a bearer
 * token. Paths are appended to the client's site.
 */
public class OAuthUtils {

    /**
     * Posts the grant as a form to the token endpoint. Any answer but 200 with an access_token is a
     * refusal; transport errors are left to the caller.
     */
    public static Token getAccessToken(OAuth2Config config) throws ApiException, IOException {

        // The client fields go first in every token request, and the grant-specific fields follow.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("grant_type", config.getGrantType()));
        params.add(new BasicNameValuePair("client_id", config.getClientId()));
        params.add(new BasicNameValuePair("client_secret", config.getClientSecret()));

        // The password grant sends the user credentials; any other grant sends the attendee triple
        // only when an attendee id is set, and otherwise sends no user fields at all.
        if ("password".equals(config.getGrantType())) {
            params.add(new BasicNameValuePair("username", config.getUsername()));
            params.add(new BasicNameValuePair("password", config.getPassword()));
        } else if (config.getAttendeeId() != null) {
            params.add(new BasicNameValuePair("attendee_id", config.getAttendeeId()));
            params.add(new BasicNameValuePair("external_type", config.getExternalType()));
            params.add(new BasicNameValuePair("hash", config.getHash()));
        }

        // global_password is optional and is added after the grant fields whatever the grant.
        if (config.getGlobalPassword() != null) {
            params.add(new BasicNameValuePair("global_password", config.getGlobalPassword()));
        }

        HttpPost httppost = new HttpPost(config.getTokenEndPointUri());
        httppost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

        // Each call creates its own DefaultHttpClient, so no connection state is shared between
        // token requests.
        HttpResponse response = new DefaultHttpClient().execute(httppost);
        int statusCode = response.getStatusLine().getStatusCode();
        // The body is read before the status check, so an entity-less reply also ends in the
        // refusal below.
        String body = response.getEntity() != null ? EntityUtils.toString(response.getEntity(), "UTF-8") : null;

        if (statusCode != HttpStatus.SC_OK || body == null) {
            throw new RetrieveAccessTokenException("token refused: " + statusCode);
        }

        try {
            JSONObject json = new JSONObject(body);

            // expires_in and access_token are required, and a missing one throws JSONException,
            // which becomes the "not valid" error; token_type and refresh_token become null when
            // absent or JSON null.
            return new Token(
                    json.getLong("expires_in"),
                    json.isNull("token_type") ? null : json.getString("token_type"),
                    json.isNull("refresh_token") ? null : json.getString("refresh_token"),
                    json.getString("access_token"));

        } catch (JSONException e) {
            throw new RetrieveAccessTokenException("token response not valid");
        }
    }

    public static String getProtectedResource(OAuth2Client client, Token token, String path) throws ApiException {
        // Every status except 401 returns its body, so error replies reach the caller as text.
        return readBody(execute(new HttpGet(client.getSite() + path), token));
    }

    /**
     * Posts the form data (with another HTTP method if one is given) and returns the body as it
     * came.
     */
    public static String getProtectedPostResource(OAuth2Client client, Token token, String path,
            List<NameValuePair> data, ApiTaskListener listener, String requestId, String method) throws ApiException {
        return readBody(execute(createRequest(client, path, data, method), token));
    }

    /**
     * Posts the form data and decodes the body straight from the stream into a map, as Gson gives it
     * (objects as LinkedTreeMap, numbers as Double). A status code other than 200 throws like
     * Token.postResource does.
     */
    public static Map getProtectedPostResource2(OAuth2Client client, Token token, String path,
            List<NameValuePair> data, ApiTaskListener listener, String requestId) throws ApiException {

        // A null method makes createRequest use a plain POST.
        HttpResponse response = execute(createRequest(client, path, data, null), token);
        Map map;

        try {
            // The body is decoded straight from the stream, and both a read failure and malformed
            // JSON end as ApiException.
            map = new Gson().fromJson(new InputStreamReader(response.getEntity().getContent(), "UTF-8"), Map.class);
        } catch (IOException e) {
            throw new ApiException("io exception");
        } catch (JsonParseException e) {
            throw new ApiException("error al procesar la respuesta");
        }

        // A missing status block, or one that is not an object, counts as a processing error.
        if (map == null || !(map.get("status") instanceof Map)) {
            throw new ApiException("error al procesar la respuesta");
        }

        Map status = (Map) map.get("status");
        Object code = status.get("code");

        // Gson gives numbers as Double, so the code is compared through intValue: 200.0 passes,
        // and so does 200.7, which truncates to 200. A failing status throws with the server's
        // message and true when there is a string message, or a generic error with false
        // otherwise.
        if (!(code instanceof Number) || ((Number) code).intValue() != 200) {
            Object message = status.get("message");
            if (message instanceof String) {
                throw new ApiException((String) message, true);
            }
            throw new ApiException("error", false);
        }

        return map;
    }

    private static HttpUriRequest createRequest(OAuth2Client client, String path, List<NameValuePair> data,
            final String method) throws ApiException {

        HttpEntityEnclosingRequestBase request;

        // Null keeps the usual POST; otherwise an anonymous request reports the given method name,
        // such as PUT, while still carrying the form body.
        if (method == null) {
            request = new HttpPost(client.getSite() + path);
        } else {
            request = new HttpEntityEnclosingRequestBase() {
                @Override
                public String getMethod() {
                    return method;
                }
            };
            // URI.create throws IllegalArgumentException for a malformed address, not
            // ApiException.
            request.setURI(URI.create(client.getSite() + path));
        }

        try {
            // UrlEncodedFormEntity can only fail on the encoding here, and that failure becomes
            // ApiException.
            request.setEntity(new UrlEncodedFormEntity(data, "UTF-8"));
        } catch (IOException e) {
            throw new ApiException("io exception");
        }

        return request;
    }

    /**
     * Sends the request with the bearer token. Unreachable hosts become FailConnectException and a
     * 401 answer NotAuthorizedException.
     */
    private static HttpResponse execute(HttpUriRequest request, Token token) throws ApiException {

        // token must be non-null; its access token becomes the Authorization header before the
        // request is sent.
        request.setHeader("Authorization", Token.getAuthorizationHeaderForAccessToken(token.getAccessToken()));

        HttpResponse response;

        try {
            // The specific connect failures are caught before the general IOException because they
            // are its subclasses; with the order reversed the code would not compile.
            response = new DefaultHttpClient().execute(request);
        } catch (HttpHostConnectException e) {
            throw new FailConnectException("error connect");
        } catch (UnknownHostException e) {
            throw new FailConnectException("unknow host");
        } catch (ConnectTimeoutException e) {
            throw new FailConnectException("timeout");
        } catch (IOException e) {
            throw new ApiException("io exception");
        }

        // Only 401 is checked here; every other status is left to whoever reads the response.
        if (response.getStatusLine().getStatusCode() == HttpStatus.SC_UNAUTHORIZED) {
            throw new NotAuthorizedException("not authorized");
        }

        return response;
    }

    private static String readBody(HttpResponse response) throws ApiException {
        try {
            // Reads the whole entity as UTF-8 text.
            return EntityUtils.toString(response.getEntity(), "UTF-8");
        } catch (IOException e) {
            throw new ApiException("io exception");
        }
    }
}
