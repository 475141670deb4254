/*
 * Signs a user in with an OAuth authorization-code flow inside a WebView. onCreate loads the
 * provider's authorization page. When the page navigates to the configured redirect address, the
 * WebViewClient takes the code and hands a LinkedinService to apiTaskFragment, which calls its
 * login() off the main thread. login() swaps the code for an access token with a form POST, then
 * makes two authorized GETs whose raw bodies become a ResponseLogin. The outcome comes back
 * through processTaskFinish, which closes the screen with RESULT_OK, or through
 * processTaskFinishError, which shows the error before closing.
 */
package com.valreren.app.activity.otherservices;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valreren.app.R;
import com.valreren.app.activity.base.ValrerenActionBarActivity;
import com.valreren.app.api.ApiConst;
import com.valreren.app.api.exception.ApiException;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.application.config.PrivateAppConfig;
import com.valreren.app.utils.UITools;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Sign-up through another service (type in ARG_TYPE, "linkedin"): the service's sign-in page runs
 * in a WebView, and the code it redirects with is turned into an attendee by loginOtherService.
 * Ends with RESULT_OK once the user is logged in.
 */
public class OtherServiceActivity extends ValrerenActionBarActivity {

    public static final String ARG_TYPE = "com.valreren.app.activity.otherservices.OtherServiceActivity.ARG_TYPE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_service);

        // A missing extra is null, and the literal-first equals treats it as a mismatch, so any
        // type other than "linkedin" closes the screen before anything loads.
        if (!"linkedin".equals(getIntent().getStringExtra(ARG_TYPE))) {
            finish();
            return;
        }
        final PrivateAppConfig config = valrerenContext.getPrivateAppConfig();
        // The same redirect address goes into the authorization URL, the URL test below and the
        // token request; OAuth requires the token request to repeat the redirect_uri sent with the
        // authorization request.
        final String redirectUrl = valrerenContext.getConfigString(ApiConst.LINKEDIN_URL_REDIRECT);
        WebView webView = (WebView) findViewById(R.id.web_view);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every other address, such as the provider's own sign-in pages, loads normally in
                // the WebView.
                if (!url.startsWith(redirectUrl)) {
                    return false;
                }
                // The sign-in page comes back with a code, or with an error when the user declines.
                String code = Uri.parse(url).getQueryParameter("code");
                if (code == null) {
                    finish();
                } else {
                    apiTaskFragment.loginOtherService(new LinkedinService(code, redirectUrl, config.getLinkedinClientId(),
                            config.getLinkedinClientSecret(), getString(R.string.other_service_login_error)));
                }
                // Returning true keeps the WebView from loading the redirect address itself, both
                // when a code came back and when it did not.
                return true;
            }
        });
        // Uri.Builder percent-encodes each value, so the request goes to the OAuth base +
        // "/authorization?response_type=code&client_id=...&redirect_uri=...&scope=r_liteprofile%20r_emailaddress",
        // with the space in the scope sent as %20.
        webView.loadUrl(Uri.parse(valrerenContext.getConfigString(ApiConst.LINKEDIN_URL_OAUTH) + "/authorization").buildUpon()
                .appendQueryParameter("response_type", "code")
                .appendQueryParameter("client_id", config.getLinkedinClientId())
                .appendQueryParameter("redirect_uri", redirectUrl)
                .appendQueryParameter("scope", "r_liteprofile r_emailaddress")
                .build().toString());
    }

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return true;
    }

    @Override
    protected void processTaskFinish(Integer code, Object result) {
        // Only the result with code 27 is acted on here; results with any other code leave the
        // screen open.
        if (code == 27) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void processTaskFinishError(Integer code, Object result, ApiException e) {
        // The listener passed to the alert finishes the screen when it is clicked, so a failed
        // login ends the screen once the user answers the dialog.
        super.processTaskFinishError(code, result, e);
        UITools.alertUser(this, e.getMessage(), true, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        }, null);
    }

    /**
     * A login through another service, run by ApiLoginOtherServiceTask off the main thread.
     */
    public interface OtherService {

        /**
         * The service's answer, sent on to the server; null when the login failed.
         */
        ResponseLogin login() throws ApiException, IOException;

        String getLoginError();

        /**
         * LinkedinService returns "linkedin", the same value onCreate requires in ARG_TYPE.
         */
        String getType();
    }

    /**
     * Holds the two response bodies as received, without parsing them; the fields are public and
     * can be changed after construction.
     */
    public static class ResponseLogin {
        public String response1;
        public String response2;

        public ResponseLogin(String response1, String response2) {
            this.response1 = response1;
            this.response2 = response2;
        }
    }

    /**
     * LinkedIn (API v2): exchanges the code for an access token, then reads the profile
     * (response1) and the e-mail address (response2). Its addresses are the meta-data
     * LINKEDIN_URL_OAUTH (https://www.linkedin.com/oauth/v2) and LINKEDIN_URL_API
     * (https://api.linkedin.com/v2).
     */
    private static class LinkedinService implements OtherService {

        /**
         * TOKEN_URL is appended to the OAuth base and the other two paths to the API base;
         * EMAIL_URL already carries its own query string.
         */
        private static final String TOKEN_URL = "/accessToken";
        private static final String PROFILE_URL = "/me";
        private static final String EMAIL_URL = "/emailAddress?q=members&projection=(elements*(handle~))";

        private final String code;
        private final String redirectUrl;
        private final String clientId;
        private final String clientSecret;
        private final String loginError;

        LinkedinService(String code, String redirectUrl, String clientId, String clientSecret, String loginError) {
            this.code = code;
            this.redirectUrl = redirectUrl;
            this.clientId = clientId;
            this.clientSecret = clientSecret;
            this.loginError = loginError;
        }

        @Override
        public ResponseLogin login() throws IOException {
            ValrerenContext valrerenContext = ValrerenContext.getInstance();
            // With the base from LINKEDIN_URL_OAUTH, this posts to that base followed by
            // "/accessToken".
            HttpURLConnection connection = (HttpURLConnection) new URL(valrerenContext.getConfigString(ApiConst.LINKEDIN_URL_OAUTH) + TOKEN_URL).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // Each value is URL-encoded so that characters such as & or = in the code or the
            // secret cannot split the form into extra fields.
            String form = "grant_type=authorization_code&code=" + URLEncoder.encode(code, "UTF-8")
                    + "&redirect_uri=" + URLEncoder.encode(redirectUrl, "UTF-8")
                    + "&client_id=" + URLEncoder.encode(clientId, "UTF-8")
                    + "&client_secret=" + URLEncoder.encode(clientSecret, "UTF-8");
            // Writing the body sends the request, and the try block closes the stream before the
            // response is read.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes("UTF-8"));
            }
            String accessToken;
            try {
                // A body that is not JSON, or JSON without access_token, makes login() return
                // null, which is the failure case of OtherService.login. An HTTP error status
                // instead makes getInputStream in read throw IOException, which leaves login() by
                // exception.
                accessToken = new JSONObject(read(connection)).optString("access_token", null);
            } catch (JSONException e) {
                return null;
            }
            if (accessToken == null) {
                return null;
            }
            String apiUrl = valrerenContext.getConfigString(ApiConst.LINKEDIN_URL_API);
            // The profile is fetched before the e-mail address, and an IOException from either
            // call leaves login() without a result.
            return new ResponseLogin(get(apiUrl + PROFILE_URL, accessToken), get(apiUrl + EMAIL_URL, accessToken));
        }

        /**
         * No request method is set, so HttpURLConnection sends a GET, with the token in a Bearer
         * header.
         */
        private String get(String url, String accessToken) throws IOException {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestProperty("Authorization", "Bearer " + accessToken);
            return read(connection);
        }

        /**
         * Reads the whole body in 4096-byte chunks and decodes it as UTF-8. disconnect runs in
         * finally, so the connection is released after a successful read and after a failed one
         * alike.
         */
        private String read(HttpURLConnection connection) throws IOException {
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // in.read returns -1 only at the end of the stream; a short read writes just its n
                // bytes, not the whole buffer.
                for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
                    body.write(buffer, 0, n);
                }
                return body.toString("UTF-8");
            } finally {
                connection.disconnect();
            }
        }

        @Override
        public String getLoginError() {
            return loginError;
        }

        @Override
        public String getType() {
            return "linkedin";
        }
    }
}
