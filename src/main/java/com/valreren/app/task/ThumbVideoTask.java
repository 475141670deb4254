/*
 * Background task that reads one frame of a remote video with MediaMetadataRetriever off the main
 * thread. Back on the main thread, it stores the frame in the app image cache under the video url
 * and shows it in the ImageView. The view is held weakly, so a view dropped before the frame
 * arrives is not kept alive, though the cache is still filled. With no url, no connection or a
 * read error, the view gets the list_item_video drawable instead.
 */
package com.valreren.app.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.valreren.app.R;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.utils.Tools;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * Takes a frame of a remote video as its thumbnail, keeps it in the image cache under the video
 * url and shows it; a video that cannot be read shows the generic video icon.
 */
public class ThumbVideoTask extends AsyncTask<Void, Void, Bitmap> {

    private final ValrerenContext valrerenContext;
    private final Context context;
    private final WeakReference<ImageView> imageViewReference;
    private final String videoUrl;

    public ThumbVideoTask(ValrerenContext valrerenContext, Context context, ImageView imageView, String videoUrl) {
        this.valrerenContext = valrerenContext;
        this.context = context;
        this.imageViewReference = new WeakReference<>(imageView);
        this.videoUrl = videoUrl;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        // Checked before a retriever is created, so an offline device skips the network read and
        // goes straight to the fallback icon.
        if (videoUrl == null || !Tools.existConnection(context)) {
            return null;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoUrl, new HashMap<String, String>());
            // With no time given the retriever picks the frame itself; it can return null, which
            // onPostExecute treats like a failure.
            return retriever.getFrameAtTime();
        } catch (RuntimeException e) {
            Tools.logErrorMessage(e.getMessage());
            return null;
        } finally {
            // release can throw too; catching it here keeps it from replacing the frame or null
            // already being returned.
            try {
                retriever.release();
            } catch (Exception e) {
                Tools.logErrorMessage(e.getMessage());
            }
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (bitmap != null) {
            valrerenContext.getImageCache().put(videoUrl, bitmap);
        }
        ImageView imageView = imageViewReference.get();
        if (imageView == null) {
            return;
        }
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            imageView.setImageResource(R.drawable.list_item_video);
        }
    }
}
