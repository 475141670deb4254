package com.valreren.app.activity.base;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.valreren.app.R;
import com.valreren.app.activity.AppListActivity;
import com.valreren.app.activity.MainActivity;
import com.valreren.app.api.exception.ApiException;
import com.valreren.app.api.exception.NotAuthorizedException;
import com.valreren.app.api.exception.RetrieveAccessTokenException;
import com.valreren.app.api.fragment.ApiTaskFragment;
import com.valreren.app.api.listener.ApiTaskFragmentListener;
import com.valreren.app.application.ValrerenApplication;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.backgroundtask.manager.ManagerTask;
import com.valreren.app.event.FailApiConnectEvent;
import com.valreren.app.event.NotificationEvent;
import com.valreren.app.model.Section;
import com.valreren.app.service.CheckUpdatesBackgroundService;
import com.valreren.app.service.Notification;
import com.valreren.app.utils.FlurryTools;
import com.valreren.app.utils.Tools;
import com.valreren.app.utils.UITools;
import com.squareup.otto.Subscribe;

import java.util.Map;

/**
 * Base of the app's action-bar screens: hosts the headless ApiTaskFragment, splits its results into
 * processTaskFinish / processTaskFinishError, tells the application when a screen is visible and
 * handles the bus events no screen handles itself (expired session, failed connection, push).
 */
public abstract class ValrerenActionBarActivity extends AppCompatActivity implements ApiTaskFragmentListener {

    protected static final String TAG_TASK_FRAGMENT = "task_fragment";

    /**
     * A field initializer, so subclass field initializers can already use it.
     */
    protected ValrerenContext valrerenContext = ValrerenContext.getInstance();
    public ApiTaskFragment apiTaskFragment;
    protected ManagerTask managerTask;
    protected Section section;
    protected final FlurryPageLogger flurryPageLogger = new FlurryPageLogger();
    /**
     * Otto only finds the subscribers declared on the registered object's own class, so the
     * base handlers live in this separate object.
     */
    protected Object valrerenListener = new ValrerenListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        managerTask = valrerenContext.getManagerTask();

        FragmentManager fm = getSupportFragmentManager();
        apiTaskFragment = (ApiTaskFragment) fm.findFragmentByTag(TAG_TASK_FRAGMENT);
        if (apiTaskFragment == null) {
            apiTaskFragment = new ApiTaskFragment();
            fm.beginTransaction().add(apiTaskFragment, TAG_TASK_FRAGMENT).commit();
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(isDisplayHomeAsUpEnabled());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ValrerenApplication.activityResumed();
        register(valrerenListener);
        // The service keeps running while the app is visible, so it is only started once.
        if (!ValrerenContext.getBackgroundServiceInit()) {
            ValrerenContext.setBackgroundServiceInit(true);
            startService(new Intent(this, CheckUpdatesBackgroundService.class));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        ValrerenApplication.activityPaused();
        unregister(valrerenListener);
    }

    protected abstract boolean isDisplayHomeAsUpEnabled();

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onTaskFinished(Integer code, Object result, ApiException e) {
        if (e == null) {
            processTaskFinish(code, result);
        } else {
            processTaskFinishError(code, result, e);
        }
    }

    protected void processTaskFinish(Integer code, Object result) {
    }

    protected void processTaskFinishError(Integer code, Object result, ApiException e) {
        Tools.logErrorMessage(code + " - " + e.getMessage());
    }

    @Override
    public ApiTaskFragment getApiTaskFragment() {
        return apiTaskFragment;
    }

    /**
     * The section named by the "section_id" extra, else the screen's fake section; may be null.
     */
    public Section getSection() {
        if (section == null) {
            section = findSection(getIntent().getStringExtra("section_id"));
            if (section == null) {
                section = getFakeSectionActive();
            }
        }
        return section;
    }

    /**
     * The section the user was heading to before being sent elsewhere (extra "from_section").
     */
    protected Section getSectionFrom() {
        return findSection(getIntent().getStringExtra("from_section"));
    }

    protected Section getFakeSectionActive() {
        return null;
    }

    private Section findSection(String id) {
        if (id != null) {
            for (Section candidate : valrerenContext.getSectionManager().getAllSections()) {
                if (id.equals(candidate.id)) {
                    return candidate;
                }
            }
        }
        return null;
    }

    protected boolean existsConnectionOrAlertUser() {
        if (Tools.existConnection(this)) {
            return true;
        }
        UITools.alertUser(this, getString(R.string.error_no_connection), true, null, null);
        return false;
    }

    /**
     * Bus registration that tolerates an object already registered (a resume without a stop).
     */
    protected void register(Object subscriber) {
        try {
            ValrerenApplication.bus.register(subscriber);
        } catch (IllegalArgumentException e) {
            Tools.logMessage(e.getMessage());
        }
    }

    /**
     * Bus unregistration that tolerates an object that is not registered.
     */
    protected void unregister(Object subscriber) {
        try {
            ValrerenApplication.bus.unregister(subscriber);
        } catch (IllegalArgumentException e) {
            Tools.logMessage(e.getMessage());
        }
    }

    /**
     * Same screen the system notification would open: the app list, or the launcher with the app
     * to load in single-app builds; both pass the notification on.
     */
    private Intent getNotificationIntent(Notification notification) {
        Intent intent;
        if (!valrerenContext.isSingleApp()) {
            intent = new Intent(this, AppListActivity.class);
        } else {
            intent = new Intent(this, MainActivity.class);
            String loadAppName = valrerenContext.getConfigString("com.valreren.app.LOAD_APP_NAME");
            intent.putExtra("load_app", loadAppName.equals("") ? null : loadAppName);
        }
        notification.populateIntent(intent);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    private class ValrerenListener {

        /**
         * A refused token only ends a logged-in user's session; otherwise a password was typed
         * wrong, which the login screens report themselves.
         */
        @Subscribe
        public void onSessionExpired(RetrieveAccessTokenException exception) {
            if (valrerenContext.getApiManager().isUserLogged()) {
                Tools.sessionExpired(valrerenContext, ValrerenActionBarActivity.this);
            }
        }

        @Subscribe
        public void onNotAuthorized(NotAuthorizedException exception) {
            Tools.sessionExpired(valrerenContext, ValrerenActionBarActivity.this);
        }

        @Subscribe
        public void onFailApiConnect(FailApiConnectEvent event) {
            UITools.alertUser(ValrerenActionBarActivity.this, getString(R.string.error_no_connection), false, null, null);
        }

        @Subscribe
        public void onNotification(NotificationEvent event) {
            final Intent intent = getNotificationIntent(event.getNotification());
            UITools.alertUser(ValrerenActionBarActivity.this, event.getNotification().message, true,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startActivity(intent);
                        }
                    },
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    },
                    getString(R.string.open));
        }
    }

    /**
     * Page-view logging for the subclasses, through FlurryTools.
     */
    protected static class FlurryPageLogger {

        public void pageLogEvent(String name, Map<String, String> params) {
            FlurryTools.pageLogEvent(name, params);
        }
    }
}
