package com.valreren.app.service;

import android.app.IntentService;
import android.content.Intent;

import com.valreren.app.application.ValrerenContext;
import com.valreren.app.manager.PhotoManager;
import com.valreren.app.model.AppEvent;
import com.valreren.app.utils.Tools;

/**
 * Downloads the images of an installed event ("urls", for the event "event_id") into that event's
 * image cache, with PhotoManager's file naming, so screens find them without the network.
 * Images already cached are skipped; setting forzeStop ends the run.
 */
public class DownloadImagesService extends IntentService {

    public static boolean forzeStop = false;

    public DownloadImagesService() {
        super("DownloadImagesService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String[] urls = intent.getStringArrayExtra("urls");
        if (urls == null) {
            return;
        }
        // The event row may not be committed yet when the service starts, so only its id is used.
        AppEvent appEvent = new AppEvent();
        appEvent.id = intent.getStringExtra("event_id");

        PhotoManager photoManager = ValrerenContext.getInstance().getPhotoManager();
        for (String url : urls) {
            if (forzeStop) {
                Tools.logMessage("download images stopped");
                break;
            }
            if (!photoManager.hasPhoto(url, appEvent)) {
                photoManager.getBitMapCache(url, appEvent, true);
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // A stop asked while no download ran (an app closed before) is not meant for this run.
        forzeStop = false;
    }
}
