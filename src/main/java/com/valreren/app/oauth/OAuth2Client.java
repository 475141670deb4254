/*
 * Obtains OAuth2 access tokens for API calls and picks the grant from the login state and whether
 * the logged user's attendee is external. Each token method first calls checkConnection on the
 * ApiManager and reads its cached token. It returns that token unless it is null or expired.
 * Otherwise it builds an OAuth2Config from this client's fields and a grant type, asks OAuthUtils
 * for a new token and saves it back. All three paths share the same getToken/saveToken pair, so
 * the cached token is not tied to the grant that produced it.
 */
package com.valreren.app.oauth;

import com.valreren.app.api.exception.ApiException;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.manager.ApiManager;
import com.valreren.app.model.User;

import java.io.IOException;

public class OAuth2Client {

	/**
	 * Captured once per instance; getAccessToken and getAccessTokenForExternalUser call
	 * getInstance again instead of using this field.
	 */
	protected ValrerenContext valrerenContext = ValrerenContext.getInstance();
    
    /**
     * Fixed at construction and fed into every OAuth2Config built below.
     */
    private final String username, password, clientId, clientSecret, site, globalPassword;

    public OAuth2Client(String username, String password, String clientId, String clientSecret, String site, String globalPassword) {
        this.username = username;
        this.password = password;
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        this.site = site;
        this.globalPassword = globalPassword;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getClientId() {
        return clientId;
    }

    public String getClientSecret() {
        return clientSecret;
    }
    
    public String getGlobalPassword() {
        return globalPassword;
    }
    
    public String getSite() {
        return site;
    }
    
    /**
     * A logged-in external attendee gets the external-service grant, any other logged user the
     * password grant, and no logged user the client credentials grant; the logged branches expect
     * getUser and getAttendee to return non-null.
     */
    public Token getGlobalAccessToken() throws ApiException, IOException {
        if (valrerenContext.getApiManager().isUserLogged()) {            
            if (valrerenContext.getUserManager().getUser().getAttendee().isExternal) {
                return getAccessTokenForExternalUser(valrerenContext.getUserManager().getUser());
            } else {
                return getAccessToken();
            }
        } else {
            return getClientCredentialsAccessToken();
        }
    }
    
    public Token getAccessToken() throws ApiException, IOException {
    	ApiManager apiManager = ValrerenContext.getInstance().getApiManager();
    	apiManager.checkConnection();
    	
		Token token = apiManager.getToken();
    	
    	// A null token on first use or an expired one triggers a request; otherwise no network
    	// call is made.
    	if (token == null || token.isExpired()) { 		
    		token = OAuthUtils.getAccessToken(new OAuth2Config.OAuth2ConfigBuilder(username, password,
	    			clientId, clientSecret, site, globalPassword)
	    			.grantType("password")
	    			.build());
    		// Saves the new token into the cache
			apiManager.saveToken(token);
    	}
    	
    	return token;
    }

    public Token getAccessTokenForExternalUser(User user) throws ApiException, IOException {
    	ApiManager apiManager = ValrerenContext.getInstance().getApiManager();
        apiManager.checkConnection();
        
        Token token = apiManager.getToken();        
    	
    	if (token == null || token.isExpired()) {    		
    		// The attendee id, external type and hash join the client settings so the server can
    		// identify the external user.
    		token = OAuthUtils.getAccessToken(new OAuth2Config.OAuth2ConfigBuilder("username", "password",
                    clientId, clientSecret, site, globalPassword, 
                    user.getAttendee().id, user.getAttendee().getOtherServiceExternalType(), user.getAttendee().getOtherServiceHash())
                    .grantType("http://app.example/grants/other_service")
                    .build());
    		// Saves the new token into the cache
			apiManager.saveToken(token);
    	}
    	
    	return token;
    }
    
    public Token getClientCredentialsAccessToken() throws ApiException, IOException {
    	ApiManager apiManager = valrerenContext.getApiManager();
    	apiManager.checkConnection();
    	
        Token token = apiManager.getToken();
    	
    	if (token == null || token.isExpired()) {
    		token = OAuthUtils.getAccessToken(new OAuth2Config.OAuth2ConfigBuilder("username", "password",
	    			clientId, clientSecret, site, globalPassword)
	    			.grantType("client_credentials")
	    			.build());
			// Saves the new token into the cache
			apiManager.saveToken(token);
    	}
    	
    	return token;
    }
    
}
