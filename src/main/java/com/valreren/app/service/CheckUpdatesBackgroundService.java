/*
 * Background polling that queues API sync tasks while an activity is visible or was visible within
 * the last minute. onHandleIntent starts two runnables that reschedule themselves on Handlers: one
 * runs the general sync and the other checks unread comments, each every five minutes. Before each
 * round, a runnable checks the static forzeStop flag and canKeepAlive; if either says stop, it
 * clears the context's background-service flag, removes its pending callbacks and calls stopSelf.
 * All work goes to the shared ManagerTask, with addTask followed by launch.
 */
package com.valreren.app.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;

import com.valreren.app.api.ApiAppConfigTask;
import com.valreren.app.api.ApiAttendeeProfileTask;
import com.valreren.app.api.ApiAttendeeSyncTask;
import com.valreren.app.api.ApiCheckNotificationsTask;
import com.valreren.app.api.ApiCommentsCheckUnreadTask;
import com.valreren.app.api.ApiLoadMessagesThreadTask;
import com.valreren.app.api.ApiSurveySyncTask;
import com.valreren.app.application.ValrerenApplication;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.backgroundtask.manager.ManagerTask;
import com.valreren.app.model.AppEvent;
import com.valreren.app.model.User;
import com.valreren.app.utils.Tools;

import java.util.Date;

public class CheckUpdatesBackgroundService extends IntentService {

    ValrerenContext valrerenContext = ValrerenContext.getInstance();

    /**
     * 5 * 60 * 1000 = 300000 ms, so the general sync repeats every five minutes.
     */
    private static final int INTERVAL = 5 * 60 * 1000;
    private static final int CHECK_COMMENTS_INTERVAL = 5 * 60 * 1000;
    /**
     * Grace period of 60000 ms after the last visible activity, during which polling continues.
     */
    private static final int BACKGROUND_KEEP_ALIVE = 60 * 1000;
    /**
     * Static so other code can ask both loops to stop on their next run; onDestroy clears it
     * again.
     */
    public static boolean forzeStop = false;
    ManagerTask managerTask = valrerenContext.getManagerTask();
    User user;

    public CheckUpdatesBackgroundService() {
        super("CheckUpdatesBackgroundService");
    }

    Handler mHandler = new Handler();
    Runnable mHandlerTask = new Runnable() {
        @Override
        public void run() {
            // This loop stops only at the moment it would run. It does not cancel the comments
            // loop, which stops when its own check runs.
            if (forzeStop || ! canKeepAlive()) {
                ValrerenContext.setBackgroundServiceInit(false);
                mHandler.removeCallbacks(mHandlerTask);
                stopSelf();
            } else {
                checkUpdates();
                mHandler.postDelayed(mHandlerTask, INTERVAL);
            }
        }
    };
    Handler mHandlerComments = new Handler();
    Runnable mHandlerCommentsTask = new Runnable() {
        @Override
        public void run() {
            if (forzeStop || ! canKeepAlive()) {
                ValrerenContext.setBackgroundServiceInit(false);
                mHandlerComments.removeCallbacks(mHandlerCommentsTask);
                stopSelf();
            } else {
                checkComments();
                mHandlerComments.postDelayed(mHandlerCommentsTask, CHECK_COMMENTS_INTERVAL);
            }
        }
    };

    private void checkComments() {
        if (Tools.existConnection(this)) {
            // A comment check runs only with a connection, a current app event and a logged-in
            // user. The stored last-check timestamp is handed to the task.
            if (valrerenContext.getCurrentAppEvent() != null && valrerenContext.getUserManager().getUser().getLogged()) {
                Long lastCheckComment = valrerenContext.getLastCheckComments();
                managerTask.addTask(new ApiCommentsCheckUnreadTask(valrerenContext.getCurrentAppEvent(), lastCheckComment, null));
                managerTask.launch();
            }
        }
    }

    private void checkUpdates() {

        // Sync runs only with a connection, and for a private app only when the user is logged in.
        if (Tools.existConnection(this) && (!valrerenContext.getApp().privateApp || valrerenContext.getUserManager().getUser().getLogged())) {
            valrerenContext.getApiManager().deleteToken();
            try {
                user = valrerenContext.getUserManager().getUser();

                // appConfig
                managerTask.addTask(new ApiAppConfigTask(null));
                managerTask.launch();

                // GCM Registration
                valrerenContext.getGcmManager().registerDevice();

                // In multi-event mode, a notifications check with no event is queued before the
                // per-event one.
                if (valrerenContext.isMultiEvent()) {
                    // Check global notification
                    managerTask.addTask(new ApiCheckNotificationsTask(null, null));
                    managerTask.launch();
                }

                if (valrerenContext.getCurrentAppEvent() != null) {
                    AppEvent appEvent = valrerenContext.getCurrentAppEvent();
                    // New appevent notifications check.
                    managerTask.addTask(new ApiCheckNotificationsTask(null, appEvent));
                    managerTask.launch();

                    // Attendee sync
                    managerTask.addTask(new ApiAttendeeSyncTask(null, appEvent));
                    managerTask.launch();


                    // Survey sync
                    managerTask.addTask(new ApiSurveySyncTask(null, appEvent));
                    managerTask.launch();

                    // The attendee profile is fetched only for a logged-in user, and only when an
                    // app event is selected.
                    if (user.getLogged()) {
                        managerTask.addTask(new ApiAttendeeProfileTask(null));
                        managerTask.launch();
                    }
                }

                if (user.getLogged() && valrerenContext.getApp().allowMessages) {
                    managerTask.addTask(new ApiLoadMessagesThreadTask(null));
                    managerTask.launch();
                }

            } catch (Exception e) {
                Tools.logErrorMessage(e.getMessage());
            }
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Tools.logMessage("init background service");
        // The runnables are called directly, so the first checks run at once; each one then posts
        // its own later runs.
        mHandlerTask.run();
        mHandlerCommentsTask.run();
    }

    @Override
    public void onDestroy() {
        Tools.logErrorMessage("finish background service");
        // Clearing the static flag lets a later start of the service run instead of stopping at
        // its first check.
        forzeStop = false;
        super.onDestroy();
    }
    private boolean canKeepAlive() {
        Date now = new Date();
        // Example: the activity was last visible at time t. At t + 45000 ms, 45000 <= 60000 and
        // polling goes on; at t + 61000 ms it stops.
        return ValrerenApplication.isActivityVisible() || (now.getTime() - ValrerenApplication.getLastActivityVisibleTimeStamp() <= BACKGROUND_KEEP_ALIVE);
    }
}
