/*
 * Sets up process-wide services at startup. It builds Firebase from the shared context's config
 * strings, turns on Crashlytics only when the debug flag is off, clears the API manager's token,
 * copies the debug flag into stored preferences and saves them, and records the startup locale. On
 * devices below Android M it asks Google Play services to install a current security provider.
 * Static fields, changed only through activityResumed and activityPaused, report whether an
 * activity is in the foreground and when one last resumed.
 */
package com.valreren.app.application;

import android.app.Application;
import android.content.res.Configuration;
import android.os.Build;

import com.crashlytics.android.Crashlytics;
import com.valreren.app.api.ApiConst;
import com.valreren.app.application.config.AppPreferences;
import com.valreren.app.model.AppEvent;
import com.valreren.app.utils.Tools;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;

import io.fabric.sdk.android.Fabric;

import java.io.InputStream;
import java.util.Date;

public class ValrerenApplication extends Application {
    public static MainThreadBus bus = new MainThreadBus();
    protected ValrerenContext valrerenContext = null;

    private static boolean activityVisible;
    /**
     * Set when the class loads, so the getter returns a time in epoch milliseconds even before any
     * activity has resumed.
     */
    private static Long lastActivityVisibleTimeStamp = new Date().getTime();


    public void onCreate() {
        Tools.logMessage("INIT APPLICATION");
        super.onCreate();


        // Must come before the Firebase options are built, because the app id and key are read
        // from this context's config.
        valrerenContext = ValrerenContext.getInstance(this);
        FirebaseOptions options = new FirebaseOptions.Builder()
                .setApplicationId(valrerenContext.getConfigString(ApiConst.FIREBASE_APP_ID))
                .setApiKey(valrerenContext.getConfigString(ApiConst.FIREBASE_APP_KEY))
                .build();
        // Registering under the name "[DEFAULT]" makes this the instance that
        // FirebaseApp.getInstance() returns when called without a name.
        FirebaseApp.initializeApp(this, options, "[DEFAULT]");
        if (!valrerenContext.getConfigBoolean(ApiConst.CONFIG_DEBUG)) {
            Fabric.with(this, new Crashlytics());
        }

        // Runs on every process start, before any activity is created.
        valrerenContext.getApiManager().deleteToken();

        AppPreferences pref = valrerenContext.getAppPref();
        // The stored flag is overwritten from config on each start, so a saved value never
        // outlives a config change; save() below persists it.
        pref.config.global.debug = (valrerenContext.getConfigBoolean(ApiConst.CONFIG_DEBUG));

        pref.save();
        Configuration config = getResources().getConfiguration();

        // Captures the locale from the resources configuration as it is at startup.
        valrerenContext.setOriginalAndGenuineAwesomeLocale(config.locale);

        // Failures here only print a stack trace, and startup carries on without the provider
        // update.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            try {
                ProviderInstaller.installIfNeeded(getApplicationContext());
            } catch (GooglePlayServicesRepairableException e) {
                e.printStackTrace();
            } catch (GooglePlayServicesNotAvailableException e) {
                e.printStackTrace();
            }
        }

    }

    public void initConfig() {

    }

    /**
     * Event id "42" gives "install/files/42/images"; a null event gives
     * "install/files/global/images".
     */
    private String getImagesSubfolder(AppEvent event) {
        String eventID = "global";
        String subfolder = "install/files/";
        if (event != null) {
            eventID = event.id;
        }
        return subfolder + eventID + "/images";
    }


    /**
     * For filename "terms" and language "es" it looks up "raw/terms_es", and if getIdentifier
     * returns 0 it tries the stored default language. If both lookups miss, idx stays 0 and
     * openRawResource throws Resources.NotFoundException.
     */
    private InputStream getIdentifierByLanguage(String filename, String language) {
        String prefix = "raw/" + filename + "_";
        String name = prefix + language;
        int idx = getResources().getIdentifier(name, "raw", getPackageName());
        if (idx == 0) {
            name = prefix + valrerenContext.getAppPref().config.global.defaultLaguage;
            idx = getResources().getIdentifier(name, "raw", getPackageName());
        }

        return getResources().openRawResource(idx);
    }

    /**********************************************************************************************
     * AYUDA PARA SABER SI UNA ACTIVIDAD ESTA EN PRIMER PLANO
     **********************************************************************************************/
    public static boolean isActivityVisible() {
        return activityVisible;
    }

    public static void activityResumed() {
        // The timestamp is refreshed on each resume, before the flag is set.
        lastActivityVisibleTimeStamp = new Date().getTime();
        activityVisible = true;
    }

    public static void activityPaused() {
        // Only the flag is cleared, so the timestamp keeps the last resume time.
        activityVisible = false;
    }

    public static Long getLastActivityVisibleTimeStamp() {
        return lastActivityVisibleTimeStamp;
    }


}
