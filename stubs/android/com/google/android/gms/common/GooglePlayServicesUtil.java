// Stand-in for Play services' GooglePlayServicesUtil: no Play services app on the Robolectric device; see README.
package com.google.android.gms.common;

import android.content.Context;

public final class GooglePlayServicesUtil {

    private GooglePlayServicesUtil() {
    }

    /**
     * Always SUCCESS: the callers only ask so that push registration (GcmManager) can use
     * FirebaseInstanceId, and here that is the stand-in beside this class, which needs no Play
     * services app. Any other answer would keep the app's registration code from ever running.
     */
    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }

    /**
     * No error can be repaired: there is no Play services app to install or update.
     */
    public static boolean isUserRecoverableError(int errorCode) {
        return false;
    }
}
