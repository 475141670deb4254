/*
 * Shows a splash for two seconds, then opens the app list and closes the splash activity. The
 * fragment is retained across configuration changes. onResume starts the wait only when no task
 * exists yet, so a rotation neither restarts the timer nor queues a second launch.
 */
package com.valreren.app.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.valreren.app.activity.AppListActivity;

public class SplashAppFragment extends Fragment {

    AsyncTask asyncTask;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (asyncTask == null) {
            asyncTask = new AsyncTask() {
                @Override
                protected Object doInBackground(Object[] params) {
                    try {
                        // The sleep and the launch both run on the AsyncTask's worker thread.
                        // cancel(true) from onDestroy interrupts the sleep, so control lands in
                        // the catch block and nothing is opened.
                        Thread.sleep(2000);
                        Intent intent = new Intent(getActivity(), AppListActivity.class);
                        startActivity(intent);
                        getActivity().finish();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            }.execute();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Leaving the splash during the wait cancels the task, so it opens nothing on a gone host.
        if (asyncTask != null) {
            asyncTask.cancel(true);
        }
    }
}
