/*
 * Receives Firebase token refreshes and only logs the new token under TOKEN_REFRESH; nothing here
 * stores or sends it.
 */
package com.valreren.app;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d("TOKEN_REFRESH", "Refreshed token: " + refreshedToken);
    }
}
