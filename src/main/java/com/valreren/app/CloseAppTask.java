/*
 * Closes the current event app once all pending manager tasks have finished. A background loop
 * waits for the task list to empty; then the UI-thread step stops the background services, saves
 * the user, restores the locale and returns to the app list. The context given to the constructor
 * must be an Activity, because it is cast and finished at the end.
 */
package com.valreren.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;

import com.valreren.app.activity.AppListActivity;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.model.User;
import com.valreren.app.service.CheckUpdatesBackgroundService;
import com.valreren.app.service.DownloadImagesService;

public class CloseAppTask extends AsyncTask<Void, Void, Void> {

    private Context context;
    private ValrerenContext valrerenContext;

    public CloseAppTask(Context context, ValrerenContext valrerenContext) {
        this.context = context;
        this.valrerenContext = valrerenContext;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        boolean done = false;
        // Polls every 200 ms, and the loop ends only when the task list is empty, so there is no
        // timeout.
        do {
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            if (valrerenContext.getManagerTask().getTasks().size() == 0) {
                done = true;
            }
        } while (!done);

        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {

        // Sets the static forzeStop flags on both services before the user state is torn down.
        CheckUpdatesBackgroundService.forzeStop = true;
        DownloadImagesService.forzeStop = true;

        User user = valrerenContext.getUserManager().getUser();
        // The user is saved before resetUserManager runs, while the manager still holds it.
        valrerenContext.getUserManager().saveUser(user);
        valrerenContext.resetUserManager();

        Resources res = context.getResources();
        Configuration config = res.getConfiguration();
        // Puts the locale from getOriginalAndGenuineAwesomeLocale back into the shared resource
        // configuration.
        config.locale = valrerenContext.getOriginalAndGenuineAwesomeLocale();
        res.updateConfiguration(config, null);

        valrerenContext.codeOfTheDeathGlobalModeTrue();
        Intent intent = new Intent(context, AppListActivity.class);
        // CLEAR_TOP drops any activities above an existing AppListActivity in the task.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
        ((Activity)context).finish();
    }
}
