/*
 * Drives OAuth2Client and Token against the in-process API server in three cases. A password login
 * gives a token that reads the attendee profile; a wrong password throws and leaves ApiManager
 * without a token; an unknown or expired token is refused on a protected call. The expiry case
 * shortens the server's token lifetime with a system property that tearDown clears again.
 */
package com.valreren.app.oauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.valreren.app.api.ApiConst;
import com.valreren.app.api.exception.NotAuthorizedException;
import com.valreren.app.api.exception.RetrieveAccessTokenException;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.manager.ApiManager;
import com.valreren.app.parser.SynProfileParser;
import com.valreren.app.parser.gson.AppConfParser;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.valreren.app.AppRunner;
import com.valreren.app.AppSteps;

/**
 * The token flow and bearer calls of OAuth2Client and Token against the stand-in API server, on the port the
 * manifest's CONFIG_API_URL names, with the seed's app "congress" as the app in use.
 */
@RunWith(RobolectricTestRunner.class)
public class OAuth2ServerTest {

    @Rule
    public final AppRunner.Server server = new AppRunner.Server();

    private ValrerenContext valrerenContext;
    private ApiManager apiManager;

    @Before
    public void setUp() throws Exception {
        valrerenContext = AppSteps.useCongressPrivateConfig(false);
        apiManager = valrerenContext.getApiManager();
    }

    /**
     * System properties are JVM-wide, so the lifetime set in the third test is also cleared here
     * in case that test fails before its own clearProperty.
     */
    @After
    public void tearDown() {
        System.clearProperty("stubs.server.tokenTtl");
    }

    @Test
    public void rightPasswordGivesATokenThatReadsTheProfile() throws Exception {
        OAuth2Client client = apiManager.getClient("ana@example.com", "secret123", null);
        Token token = client.getAccessToken();

        // The token the client fetched must be the same one ApiManager now holds.
        assertEquals(token.getAccessToken(), apiManager.getToken().getAccessToken());
        SynProfileParser parser = new SynProfileParser(token.postResource(client, token, ApiConst.URL_ATTENDEE_PROFILE,
                valrerenContext.getBasicData(null)));
        parser.parser();
        assertEquals("at-1", parser.getAttendee().id);
        assertEquals("ana@example.com", parser.getAttendee().email);
    }

    @Test
    public void wrongPasswordIsRefusedAndNoTokenIsKept() throws Exception {
        try {
            // fail() runs only if the token request succeeds; the catch then checks that the
            // refused login left no token in ApiManager.
            apiManager.getClient("ana@example.com", "wrong", null).getAccessToken();
            fail();
        } catch (RetrieveAccessTokenException expected) {
            assertNull(apiManager.getToken());
        }
    }

    @Test
    public void unknownOrExpiredTokenIsNotAuthorizedAndAnExpiredOneIsRenewed() throws Exception {
        OAuth2Client client = apiManager.getClient();
        // An access token the server never issued, so the bearer call with it must be refused.
        Token unknown = new Token(3600L, "bearer", null, "unknown");
        assertNotAuthorized(client, unknown);

        // Only the token request on the next line should get the short lifetime, so the property
        // is cleared right after it.
        System.setProperty("stubs.server.tokenTtl", "1");
        Token shortLived = client.getGlobalAccessToken();
        System.clearProperty("stubs.server.tokenTtl");
        // Waits 1100 ms so the short-lived token is past its expiry before it is checked and used.
        Thread.sleep(1100);
        assertTrue(shortLived.isExpired());
        assertNotAuthorized(client, shortLived);

        // After expiry, asking again must give a new access token that the same call then accepts.
        Token renewed = client.getGlobalAccessToken();
        assertNotEquals(shortLived.getAccessToken(), renewed.getAccessToken());
        AppConfParser parser = new Gson().fromJson(renewed.postResource(client, renewed, ApiConst.URL_APP_CONFIG,
                valrerenContext.getBasicData(null)), AppConfParser.class);
        assertEquals("10", parser.content.id);
    }

    /**
     * Passes only when postResource throws NotAuthorizedException; any other exception propagates
     * and fails the test, and a normal return reaches fail().
     */
    private void assertNotAuthorized(OAuth2Client client, Token token) throws Exception {
        try {
            token.postResource(client, token, ApiConst.URL_APP_CONFIG, valrerenContext.getBasicData(null));
            fail();
        } catch (NotAuthorizedException expected) {
            // the app's session-expired path
        }
    }
}
