/*
 * Obtains the device's Firebase messaging token in the background. When the token differs from the
 * key stored in the app preferences, it stores the token and registers it with the backend.
 * Registration happens once for the device and, in a multi-event app, once more for each event.
 * Nothing happens without a network connection or when Google Play services are unavailable.
 * Because the key is stored, later calls that get the same token register nothing.
 */
package com.valreren.app.manager;

import android.content.Context;
import android.os.AsyncTask;

import com.valreren.app.api.ApiDeviceRegisterAppEventTask;
import com.valreren.app.api.ApiDeviceRegisterTask;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.application.config.AppPreferences;
import com.valreren.app.model.AppEvent;
import com.valreren.app.utils.Tools;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.List;

public class GcmManager extends BaseManager {

    /**
     * Holds the last token received. It is set on the main thread in onPostExecute.
     */
    String regId;

    AppPreferences preferences;

    public GcmManager(Context context) {
        super(context);
        preferences = ValrerenContext.getInstance().getAppPref();
    }

    public void registerDevice(){
        if (Tools.existConnection(context)){
            if (checkPlayServices()) {
                AsyncTask<Void, Void, String> registerTask = new AsyncTask<Void, Void, String>() {
                    @Override
                    protected String doInBackground(Void... params) {
                        // The token is fetched off the main thread. AsyncTask delivers the result
                        // to onPostExecute on the main thread.
                        return FirebaseInstanceId.getInstance().getToken();
                    }

                    @Override
                    protected void onPostExecute(String regId) {
                        GcmManager.this.regId = regId;
                        if (GcmManager.this.regId != null) {
                            // Registration proceeds when no key is stored yet or the token has
                            // changed. An unchanged token or a null token stops here.
                            if (preferences.config.global.gcmKey == null ||
                                    !GcmManager.this.regId.equals(preferences.config.global.gcmKey)) {
                                preferences.config.global.gcmKey = GcmManager.this.regId;

                                ApiDeviceRegisterTask apiDeviceRegisterTask = new ApiDeviceRegisterTask(null, GcmManager.this.regId);
                                apiDeviceRegisterTask.execute();

                                // The new key is saved right after the device registration task is
                                // started, without waiting for that task to finish.
                                preferences.save();

                                if (valrerenContext.isMultiEvent()) {
                                    List<AppEvent> appEvents = valrerenContext.getAppEventManager().getAllEvents();
                                    for (AppEvent appEvent : appEvents) {
                                        ApiDeviceRegisterAppEventTask apiDeviceRegisterAppEventTask = new ApiDeviceRegisterAppEventTask(null, appEvent, GcmManager.this.regId);
                                        apiDeviceRegisterAppEventTask.execute();
                                    }
                                }
                            }
                        }
                    }
                };
                registerTask.execute();
            }
        }
    }

    /**
     * Any result other than SUCCESS returns false. Both branches only log a message; neither shows
     * anything to the user.
     */
    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                Tools.logMessage("google play not recoverable");
            } else {
                Tools.logMessage("This device is not supported.");
            }
            return false;
        }
        return true;
    }
}
