package com.valreren.app;

import android.content.Context;

import java.io.File;

/**
 * Locations of the files the app keeps on the device.
 */
public class Storage {

    /**
     * Base folder of the image cache, ending with a separator: callers append the event id (or
     * "global") straight onto it.
     */
    public static String imageDir(Context context) {
        return context.getFilesDir().getAbsolutePath() + File.separator + "images" + File.separator;
    }
}
