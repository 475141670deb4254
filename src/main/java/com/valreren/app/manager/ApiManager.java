/*
 * Supports API access: builds OAuth2 clients from app config and user credentials, keeps the
 * serialized token in obscured private preferences, checks network connectivity, and flattens
 * nested maps into form parameters. getClient passes the username and password only when the
 * stored user is marked logged in, and otherwise passes only the global password. saveToken,
 * getToken and deleteToken all read or write the single TOKEN key, so once the token is deleted or
 * if it was never saved, getToken returns null.
 */
package com.valreren.app.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.valreren.app.api.exception.ApiException;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.content.ObscuredSharedPreferences;
import com.valreren.app.model.User;
import com.valreren.app.oauth.OAuth2Client;
import com.valreren.app.oauth.Token;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ApiManager {
	
    public static final String TOKEN_PREFERENCES = "com.valreren.app.api.manager.API_MANAGER";
    public static final String PREFERENCES_TOKEN = "TOKEN";
    
	Context context;
	ValrerenContext valrerenContext = ValrerenContext.getInstance();

    SharedPreferences preferences;
    
    OAuth2Client client = null;
		
	/**
	 * Wraps the private preferences file so every token read and write goes through
	 * ObscuredSharedPreferences.
	 */
	public ApiManager(Context context) {
		
		preferences = null;

        this.context = context;

        SharedPreferences tPreferences = context.getSharedPreferences(TOKEN_PREFERENCES, Context.MODE_PRIVATE);
        preferences = new ObscuredSharedPreferences(
               context,
               tPreferences
        );
	}
	
	public OAuth2Client getClient() {

        User user = valrerenContext.getUserManager().getUser();

        OAuth2Client client;

        if(valrerenContext.getApiManager().isUserLogged()) {
            client = getClient(user.getUsername(), user.getPassword(), user.getGlobalPassword());
        } else {
            client = getClient(null, null, user.getGlobalPassword());
        }

		return client;
	}
	
	/**
	 * Each call creates a new client and also stores it in the client field, replacing the one
	 * kept before.
	 */
	public OAuth2Client getClient(String username, String password, String globalPassword) {
		client = new OAuth2Client(
				username, 
				password, 
				valrerenContext.getPrivateAppConfig().getClientId(), 
				valrerenContext.getPrivateAppConfig().getClientSecret(), 
				valrerenContext.getAppPref().getApiUrl(),
                globalPassword
				);

		return client;
	}
	
	public void deleteToken() {
		
		Editor editor = preferences.edit();
		
		// Writing null leaves getPreferencesToken returning its null default, so getToken yields
		// null afterwards.
		editor.putString(PREFERENCES_TOKEN, null);
		
		editor.apply();
	}

	public void saveToken(Token token) throws ApiException {
		
		Editor editor = preferences.edit();
		
		// Checked before anything is put, so a null token leaves the stored token unchanged.
		if(token == null) {
			throw new ApiException("No existen credenciales");
		}
		
		editor.putString(PREFERENCES_TOKEN, token.serialize());
		
		editor.apply();
	}
	
	public Token getToken() throws ApiException {
		
		String token = this.getPreferencesToken();
		Token result = null;
		
		if(token != null) {
			result = Token.create(token);
		}
		
		return result;
	}
	
    public String getPreferencesToken() {
        return preferences.getString(PREFERENCES_TOKEN, null);
    }

	public void checkConnection() throws ApiException {
		
		ConnectivityManager connectivityManager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
	    
	    // Fails when there is no active network, or when it is not both connected and available.
	    if (
	    		networkInfo == null 
	    		|| ! networkInfo.isConnected()
	    		|| ! networkInfo.isAvailable()
	    	) {
			throw new ApiException("no hay conexión a internet");
		} 
	}
	
	/**
	 * For example, id "user" with {name: "a", address: {city: "b"}} gives user[name]=a and
	 * user[address][city]=b; pair order follows HashMap iteration.
	 */
	public List<NameValuePair> getValuePairs(String id, HashMap<String, Object> data) {
			
		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>(data.size());
		
		this.getInnerValuePairs(valuePairs, id, data);
	
		return valuePairs;
	}

	private void getInnerValuePairs(List<NameValuePair> valuePairs, String id, HashMap<String, Object> data) {

		Iterator entries = data.entrySet().iterator();

		while (entries.hasNext()) {
		    Entry thisEntry = (Entry) entries.next();
		    
		    // Nested maps recurse with their key appended in brackets, adding one bracket pair per
		    // level of depth; keys are cast to String at every level.
		    if(thisEntry.getValue() instanceof HashMap<?, ?>) {
		    	this.getInnerValuePairs(
		    		valuePairs, 
		    		String.format("%s[%s]", id, (String) thisEntry.getKey()), 
		    		(HashMap<String, Object>) thisEntry.getValue()
				);
		    } else {
		    
				String key;
				String value;
		    
				key = (String) thisEntry.getKey();
				
    			// Null values are sent as an empty string rather than dropped.
    			value = "";
			    if (thisEntry.getValue() != null) {
			    	value = String.valueOf(thisEntry.getValue()); 
		    	}
			    
    			valuePairs.add(new BasicNameValuePair(String.format("%s[%s]", id, key), value));
			}			
		}
	}

    /**
     * Reads the user through the singleton context rather than this instance's field; getClient
     * relies on this to choose credentials.
     */
    public boolean isUserLogged() {
        return ValrerenContext.getInstance().getUserManager().getUser().getLogged();
    }

    public boolean isAppEventSyncLogged() {
        return valrerenContext.getCurrentAppEvent().synLogged;
    }
}
