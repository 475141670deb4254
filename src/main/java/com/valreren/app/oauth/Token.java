/*
 * Holds an OAuth2 bearer token and sends authorized requests through OAuthUtils, turning a server
 * status other than 200 into ApiException. The constructor turns the token's relative lifetime
 * into an absolute expiry, and isExpired compares that expiry with the clock. postResource parses
 * the JSON reply, checks status.code and returns the raw JSON only when the code is 200, while
 * postResource2 returns OAuthUtils' map unchanged. serialize and create round-trip the token
 * through Gson so it can be kept as a string.
 */
package com.valreren.app.oauth;

import com.valreren.app.api.exception.ApiException;
import com.valreren.app.api.listener.ApiTaskListener;
import com.google.gson.Gson;

import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class Token {
	private final Long expiresIn;
	private final String tokenType;
	private final String refreshToken;
	private final String accessToken;
	/**
	 * Absolute expiry in epoch milliseconds; Gson serializes this field too, so a token restored
	 * by create keeps the stored value rather than recomputing it.
	 */
	private final Long expiresAt;

	public Token(Long expiresIn, String tokenType, String refreshToken,
			String accessToken) {
		this.expiresIn = expiresIn;
		this.tokenType = tokenType;
		this.refreshToken = refreshToken;
		this.accessToken = accessToken;
		// expiresIn is in seconds and must not be null, because it is unboxed here; 3600 gives an
		// expiry one hour after construction.
		this.expiresAt = expiresIn * 1000 + System.currentTimeMillis();
	}

	public Long getExpiresIn() {
		return expiresIn;
	}

	public Long getExpiresAt() {
		return expiresAt;
	}

	public String getTokenType() {
		return tokenType;
	}

	public String getRefreshToken() {
		return refreshToken;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public boolean isExpired() {
		// The comparison is >=, so the token counts as expired from the exact millisecond of
		// expiresAt onward.
		return System.currentTimeMillis() >= this.getExpiresAt();
	}
	
	public String getResource(OAuth2Client oauth2Client, Token token, String endpoint)
			throws ApiException {
		return OAuthUtils.getProtectedResource(oauth2Client, token, endpoint);
	}
	
	public String postResource(OAuth2Client oauth2Client, Token token, String endpoint,
			List<NameValuePair> data) throws ApiException {		
		return postResource(oauth2Client, token, endpoint, data, null, null, null);
	}
	
	public Map postResource2(OAuth2Client oauth2Client, Token token, String endpoint,
			List<NameValuePair> data) throws ApiException {		
		return postResource2(oauth2Client, token, endpoint, data, null, null);
	}	
	
	public static String getAuthorizationHeaderForAccessToken(String accessToken) {
		// Builds the Authorization header value, so "abc" becomes "Bearer abc".
		return "Bearer " + accessToken;
	}
	
	public String postResource(OAuth2Client oauth2Client, Token token, String endpoint,
			List<NameValuePair> data, ApiTaskListener listener, String requestId, String method) throws ApiException {		
		
		// listener, requestId and method are passed through as given and may be null, as the
		// shorter overload shows.
		String json = OAuthUtils.getProtectedPostResource(oauth2Client, token, endpoint, data, listener, requestId, method);		
		Integer code = null;
		try {
			
			JSONObject response  = new JSONObject(json);			

			JSONObject status = (JSONObject) response.get("status");
			
			// org.json gives an Integer for a whole-number code, which is what this cast expects.
			code = (Integer) status.get("code");

			if ((Integer) status.get("code") != 200){
				// isNull is true both for a missing key and for a JSON null, so either case leaves
				// message null.
				String message = status.isNull("message") ? null : status.getString("message");
				boolean serverresponded = true;				
				// Without a server message the error is reported as the generic "error" and
				// flagged as not coming from the server.
				if (message == null){
					message = "error";
					serverresponded = false;
				}
				throwErrorByCode(code,message,serverresponded);
			}
		} catch (JSONException e) {			
			e.printStackTrace();
			throw new ApiException("error al procesar la respuesta");
		} 
		
		return json;
	}
	
	public Map postResource2(OAuth2Client oauth2Client, Token token, String endpoint,
			List<NameValuePair> data, ApiTaskListener listener, String requestId) throws ApiException {		
		
		Map map = OAuthUtils.getProtectedPostResource2(oauth2Client, token, endpoint, data, listener, requestId);		
		
		return map;
	}	
	
	private void throwErrorByCode(Integer code, String message, Boolean serverresponded) throws ApiException {
		// Always throws, so every non-200 code gives the same exception, carrying only the message
		// and the flag.
		throw new ApiException(message,serverresponded );
	}

	public String serialize() {
		return new Gson().toJson(this);
	}
	
	public static Token create(String jsonString) {
		// Gson fills the fields straight from the JSON, so the constructor's expiry calculation
		// does not run.
		return new Gson().fromJson(jsonString, Token.class);
	}
}
