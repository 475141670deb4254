/*
 * Shows the splash image, waits two seconds while in the foreground, then picks and starts the
 * first screen and finishes itself. For a single-event app goNext needs the stored event; without
 * one it asks apiTaskFragment to sync events and returns, and processTaskFinish calls goNext again
 * once the list has arrived. Any task error, or a list still empty after the sync, ends in a
 * dialog whose button finishes the splash.
 */
package com.valreren.app.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.valreren.app.R;
import com.valreren.app.activity.base.ValrerenActionBarActivity;
import com.valreren.app.api.ApiConst;
import com.valreren.app.api.exception.ApiException;
import com.valreren.app.model.App;
import com.valreren.app.model.AppEvent;
import com.valreren.app.service.Notification;
import com.valreren.app.utils.UITools;

/**
 * The open app's splash, then its first screen: the app password or the login when the app asks
 * for them, else the events (multi-event apps) or the event itself. A single-event app makes its
 * event current first, fetching the event list once. "EXIT" (after a logout) just closes it.
 */
public class SplashActivity extends ValrerenActionBarActivity {

    /**
     * Milliseconds, as Handler.postDelayed expects.
     */
    private static final long SPLASH_TIME = 2000;

    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable goNext = new Runnable() {
        @Override
        public void run() {
            goNext();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Calling finish in onCreate skips onResume, so the timer below is never posted.
        if (getIntent().getBooleanExtra("EXIT", false)) {
            finish();
            return;
        }
        getSupportActionBar().hide();
        setContentView(R.layout.activity_splash);
        ImageView splash = (ImageView) findViewById(R.id.splash);
        // Only a splash already cached is shown; the main thread does not download it.
        Bitmap bitmap = valrerenContext.getPhotoManager().getBitMapCache(valrerenContext.getApp().splash, null, false);
        if (bitmap != null) {
            splash.setImageBitmap(bitmap);
        } else {
            splash.setImageResource(R.drawable.splash_app);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The timer restarts on every resume and is removed in onPause, so leaving during the
        // splash opens nothing in the background, and coming back waits the full two seconds
        // again.
        handler.postDelayed(goNext, SPLASH_TIME);
    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacks(goNext);
    }

    private void goNext() {
        App app = valrerenContext.getApp();
        AppEvent appEvent = null;
        if (!valrerenContext.isMultiEvent()) {
            appEvent = (AppEvent) valrerenContext.getDatabaseManager().getAppEventRepository().findOne();
            if (appEvent == null) {
                if (existsConnectionOrAlertUser()) {
                    apiTaskFragment.syncEvents();
                }
                // Returns without a screen: the sync result calls goNext again, and when
                // existsConnectionOrAlertUser is false nothing more happens here.
                return;
            }
            valrerenContext.setCurrentAppEvent(appEvent);
        }

        // Null flags count as false through Boolean.TRUE.equals, as in the checks below.
        boolean askForEventCode = Boolean.TRUE.equals(app.ask_for_event_code_on_launch)
                || valrerenContext.getConfigBoolean(ApiConst.CNF_ASK_FOR_EVENT_CODE_ON_LAUNCH);
        Intent intent;
        // Checks run in order: app password, then login for a private app, then the event screens.
        // For example, a single-event app whose stored event is not downloaded and that asks for
        // no code opens AppEventDetailActivity with that event's id.
        if (Boolean.TRUE.equals(app.hasAppPassword) && valrerenContext.getUserManager().getUser().getGlobalPassword() == null) {
            intent = new Intent(this, AppPasswordActivity.class);
        } else if (Boolean.TRUE.equals(app.privateApp) && !valrerenContext.getApiManager().isUserLogged()) {
            intent = new Intent(this, LoginActivity.class);
        } else if (appEvent == null) {
            // Reached only for multi-event apps, since a single-event app without an event
            // returned above.
            if (valrerenContext.getDatabaseManager().getAppEventRepository().hasEventsDownloaded()) {
                intent = new Intent(this, MyEventsActivity.class);
            } else if (askForEventCode) {
                intent = new Intent(this, EnterCodeEventActivity.class);
            } else {
                intent = new Intent(this, AllEventsActivity.class);
            }
        } else if (appEvent.downloaded) {
            intent = new Intent(this, HomeActivity.class);
        } else if (askForEventCode) {
            intent = new Intent(this, EnterCodeEventActivity.class);
        } else {
            intent = new Intent(this, AppEventDetailActivity.class);
            intent.putExtra("id", appEvent.id);
        }

        // A push that opened the app is handed on to the screens that show it.
        Notification notification = Notification.getNotificationFromIntent(getIntent());
        if (!notification.isEmpty()) {
            notification.populateIntent(intent);
        }
        startActivity(intent);
        finish();
    }

    @Override
    protected void processTaskFinish(Integer code, Object result) {
        // event list fetched
        if (code == 3) {
            // The repository is read again instead of the task result; if it still holds no event
            // the splash closes with a message.
            if (valrerenContext.getDatabaseManager().getAppEventRepository().findOne() != null) {
                goNext();
            } else {
                closeWithMessage(getString(R.string.no_event_available));
            }
        }
    }

    @Override
    protected void processTaskFinishError(Integer code, Object result, ApiException e) {
        super.processTaskFinishError(code, result, e);
        // Every error ends the splash; errors not meant for the user are shown as the
        // no-connection text.
        closeWithMessage(e.mustAlertUser() ? e.getMessage() : getString(R.string.error_no_connection));
    }

    private void closeWithMessage(String message) {
        UITools.alertUser(this, message, true, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        }, null);
    }

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return false;
    }
}
