// Stand-in for Firebase's FirebaseMessagingService: the real SDK is served only as androidx AARs; see README.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    /**
     * Called for each incoming message; nothing delivers messages on this host, so callers (and
     * tests) call it with a RemoteMessage of their own.
     */
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
