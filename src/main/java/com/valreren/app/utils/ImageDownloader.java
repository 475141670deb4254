package com.valreren.app.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.valreren.app.application.ValrerenContext;
import com.valreren.app.manager.PhotoManager;
import com.valreren.app.model.AppEvent;
import com.valreren.app.utils.image.ImageConfig;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Shows a remote image in an ImageView. The file is kept in the event's image folder by
 * PhotoManager, and the finished bitmap (rounded when the config asks) in the context's image
 * cache under PhotoManager.getHash(url) + ImageConfig.getHash().
 */
public class ImageDownloader {

    /** The URL each view waits for, so a recycled list row keeps only its latest image. */
    private static final Map<ImageView, String> pendingUrls = new WeakHashMap<>();

    public void download(String url, ImageView imageView, AppEvent appEvent, ImageConfig imageConfig) {
        download(url, imageView, appEvent, imageConfig, null);
    }

    /**
     * onLoaded runs on the main thread once the view shows its final image: the downloaded one,
     * or the config's default image when there is no URL or the download failed.
     */
    public void download(String url, ImageView imageView, AppEvent appEvent, ImageConfig imageConfig, Runnable onLoaded) {
        ValrerenContext valrerenContext = ValrerenContext.getInstance();
        pendingUrls.put(imageView, url);
        String key = null;
        if (url != null) {
            try {
                key = valrerenContext.getPhotoManager().getHash(url) + imageConfig.getHash();
            } catch (UnsupportedEncodingException | NoSuchAlgorithmException e) {
                Tools.logExceptionMessage(e);
            }
        }
        Object cached = key != null ? valrerenContext.getImageCache().get(key) : null;
        if (cached instanceof Bitmap) {
            imageView.setImageBitmap((Bitmap) cached);
        } else {
            showDefaultImage(imageView, imageConfig);
            if (key != null) {
                new DownloadTask(imageView, url, key, appEvent, imageConfig, onLoaded).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                return;
            }
        }
        if (onLoaded != null) {
            onLoaded.run();
        }
    }

    private static void showDefaultImage(ImageView imageView, ImageConfig imageConfig) {
        if (imageConfig.getDefaultImage() != null) {
            imageView.setImageResource(imageConfig.getDefaultImage());
        } else {
            imageView.setImageDrawable(null);
        }
    }

    /**
     * The config's stroke colour is a colour resource id or, in a few configs, a colour value.
     */
    private static int strokeColor(Context context, int color) {
        try {
            return context.getResources().getColor(color);
        } catch (Resources.NotFoundException e) {
            return color;
        }
    }

    /**
     * Crops the centre square into a circle edged with the stroke colour.
     */
    private static Bitmap roundBitmap(Bitmap source, int strokeColor, float strokeWidth) {
        int size = Math.min(source.getWidth(), source.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        matrix.setTranslate(-(source.getWidth() - size) / 2f, -(source.getHeight() - size) / 2f);
        shader.setLocalMatrix(matrix);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(shader);
        float radius = size / 2f;
        canvas.drawCircle(radius, radius, radius, paint);
        Paint stroke = new Paint(Paint.ANTI_ALIAS_FLAG);
        stroke.setStyle(Paint.Style.STROKE);
        stroke.setColor(strokeColor);
        stroke.setStrokeWidth(strokeWidth);
        canvas.drawCircle(radius, radius, radius - strokeWidth / 2, stroke);
        return output;
    }

    private static class DownloadTask extends AsyncTask<Void, Void, Bitmap> {

        private final ImageView imageView;
        private final String url;
        private final String key;
        private final AppEvent appEvent;
        private final ImageConfig imageConfig;
        private final Runnable onLoaded;
        private final Context context;

        DownloadTask(ImageView imageView, String url, String key, AppEvent appEvent, ImageConfig imageConfig, Runnable onLoaded) {
            this.imageView = imageView;
            this.url = url;
            this.key = key;
            this.appEvent = appEvent;
            this.imageConfig = imageConfig;
            this.onLoaded = onLoaded;
            this.context = imageView.getContext().getApplicationContext();
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            PhotoManager photoManager = ValrerenContext.getInstance().getPhotoManager();
            Bitmap bitmap = photoManager.getBitMapCache(url, appEvent);
            if (bitmap != null && imageConfig.isRounded()) {
                bitmap = roundBitmap(bitmap, strokeColor(context, imageConfig.getRoundedStrokeColor()), Tools.dpToPx(context, 2));
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (bitmap != null) {
                ValrerenContext.getInstance().getImageCache().put(key, bitmap);
            }
            // A view that was handed another URL meanwhile keeps that one.
            if (!url.equals(pendingUrls.get(imageView))) {
                return;
            }
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            }
            if (onLoaded != null) {
                onLoaded.run();
            }
        }
    }
}
