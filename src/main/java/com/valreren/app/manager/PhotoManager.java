/*
 * Caches remote images on disk, one folder per event or a shared "global" folder when no event is
 * given, naming each file with getHash of its URL so the same URL and event lead to the same file.
 * getBitMapCache is the main path: hasPhoto checks for the file, getBitmap decodes it, and on a
 * miss the image is downloaded, decoded and written back by savePhoto. The get...Config methods
 * hand out a new ImageConfig per call for each screen. LoadBitmapInImageViewTask runs the cache
 * lookup off the UI thread and sets the result on an ImageView if that view still exists.
 */
package com.valreren.app.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.valreren.app.R;
import com.valreren.app.Storage;
import com.valreren.app.helper.ColorFaker;
import com.valreren.app.model.AppEvent;
import com.valreren.app.utils.Tools;
import com.valreren.app.utils.image.ImageConfig;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.NoSuchAlgorithmException;

public class PhotoManager extends BaseManager {

    public PhotoManager(Context context) {
        super(context);
    }

    /**
     * Builds the folder path by appending "global" for a null event, or the event id, straight
     * onto the string from Storage.imageDir with no separator added. It creates the folder if it
     * is missing, so callers can write into it at once.
     */
    public File getDir(AppEvent appEvent) {
        String path = Storage.imageDir(context);
        if (appEvent == null) {
            path += "global";
        } else {
            path += appEvent.id;
        }
        File imagedir = new File(path);
        if (!imagedir.exists()) {
            imagedir.mkdirs();
        }
        return imagedir;
    }

    /**
     * True when the file getHash names for this URL already sits in the event's folder; this is
     * the cache test getBitMapCache runs before any download.
     */
    public boolean hasPhoto(String url, AppEvent appEvent) {
        String filename = null;
        try {
            filename = getHash(url);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        File photo = new File(getDir(appEvent),filename);
        return photo.exists();
    }

    public String getHash(String url) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        String img_url = url.substring(url.lastIndexOf('/')+1, url.length());
        String[] split = img_url.split("\\.");
        String extension = split[split.length - 1];
        return Tools.md5(url) + "." + extension;
    }

    /**
     * Writes the bitmap to the file getHash names in the event folder, overwriting any earlier
     * copy. If the name cannot be made or the file cannot be opened, the call ends quietly, so the
     * caller cannot tell whether anything was cached.
     */
    public void savePhoto(String url, AppEvent appEvent, Bitmap image) {
        String filename = null;
        try {
            filename = getHash(url);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        if (filename == null) {
            Tools.debugMessage(getContext(),"no se ha podido guardar la foto");
            return;
        }
        File photo = getFile(filename, appEvent);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(photo);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        }

        // The format comes from Tools.getMimeType(url), not from the file extension. Only an exact
        // "image/png" gives PNG; anything else, null included, is written as JPEG at quality 100,
        // a value PNG ignores because it is lossless.
        String mimetype = Tools.getMimeType(url);
        Bitmap.CompressFormat ext_filetype = Bitmap.CompressFormat.JPEG;
        if (mimetype != null && mimetype.equals("image/png")) {
            ext_filetype = Bitmap.CompressFormat.PNG;
        }
        // A failed compress closes the stream and removes the partial file before the error goes on.
        try {
            image.compress(ext_filetype, 100, out);
        } catch (RuntimeException e) {
            try {
                out.close();
            } catch (IOException ignored) {
            }
            photo.delete();
            throw e;
        }
        // Flush and close errors are only printed, not passed on to the caller.
        if (out != null) {
            try {
                out.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (out != null) {
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Joins the event folder with a name the caller already got from getHash.
     */
    private File getFile(String hash, AppEvent appEvent) {
        File imagedir = getDir(appEvent);
        return new File(imagedir,hash);
    }


    /**
     * Returns where the URL's cached copy lives or would live, whether or not the file exists yet.
     * It returns null only when getHash throws one of the two checked exceptions caught here.
     */
    public File getFileHashed(String url, AppEvent appEvent) {
        try {
            String filename = getHash(url);
            File imagedir = getDir(appEvent);
            return new File(imagedir,filename);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Decodes the cached file with the caller's options. BitmapFactory.decodeFile yields null for
     * a missing or unreadable file, and an OutOfMemoryError during decoding is also turned into
     * null, so callers see null for those failures.
     */
    public Bitmap getBitmap(String src, AppEvent appEvent, BitmapFactory.Options options) {
        try {
            String filename = getHash(src);
            File image = getFile(filename, appEvent);
            return BitmapFactory.decodeFile(String.valueOf(image), options);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError exception) {
            //Excepcion sin memoria
        }
        return null;
    }

    /**
     * Same as the three-argument form, with downloading allowed.
     */
    public Bitmap getBitMapCache(String src, AppEvent appEvent) {
        return this.getBitMapCache(src, appEvent, true);
    }

    /**
     * The steps run in this order: a cached file wins; then, with downloadImages false, the call
     * stops with null; then, with no network connection, it stops with null; only after that does
     * it download. The download blocks the calling thread, so this belongs off the UI thread, as
     * in LoadBitmapInImageViewTask.
     */
    public Bitmap getBitMapCache(String src, AppEvent appEvent, Boolean downloadImages) {
        if (src == null) {
            Tools.debugMessage(getContext(),"no hay src");
            return null;
        }
        try {
            getHash(src);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        //carga desde el cache si existe
        if (hasPhoto(src, appEvent)) {
            // ARGB_8888 keeps full colour and alpha for cached files, the same config decodeStream
            // uses by default for freshly downloaded images.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            return getBitmap(src, appEvent, options);
        } else if (!downloadImages) {
            return null;
        } else {
            //si no exite lo descargamos y guardamos
            if (!Tools.existConnection(context)) {
                return null;
            }
            HttpURLConnection connection = null;
            try {
                URL url = new URL(src);
                connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();
                // decodeStream returns null for data it cannot decode; nothing is cached then, so a
                // later call downloads it again.
                Bitmap image = BitmapFactory.decodeStream(input);
                input.close();
                if (image != null) {
                    savePhoto(src, appEvent, image);
                }
                Tools.logMessage("Descargamos y guardamos la imagen");
                // The downloaded bitmap is returned even when savePhoto could not write it,
                // because savePhoto reports those failures only by printing them.
                return image;
            } catch (MalformedURLException e) {
                Tools.logErrorMessage(e.getMessage());
            } catch (IOException e) {
                Tools.logErrorMessage(e.getMessage());
            } catch (NullPointerException e) {
                // Catching NPE here also covers a null met while saving.
                Tools.logErrorMessage("error save image");
            } finally {
                // Runs on every exit from the try, the successful return included, so the
                // connection is released each time.
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
        return null;
    }

    /**
     * Copies a stream into the event's cache folder under the given name, as is, with no hashing.
     * Both streams are closed, also when a read or write fails.
     */
    public void copy(InputStream in, String filename, AppEvent appEvent) throws IOException {
        // Files written here are found by hasPhoto, getBitmap or getFileHashed only if filename
        // equals what getHash would give for that URL.
        File image = new File(this.getDir(appEvent), filename);
        try (InputStream input = in; OutputStream out = new FileOutputStream(image)) {
            byte[] buf = new byte[1024];
            int len;
            // Reads in 1024-byte chunks until read reports the end of the stream with -1. A read
            // into a non-empty buffer does not return 0 while data remains.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        }
    }

    /**
     * Each factory builds a new ImageConfig from a flag, a colour and a drawable. Screens showing
     * people pair true with default_avatar, while most item screens use false with ic_no_image.
     */
    public ImageConfig getSpeakerDetailConfig() {
        return new ImageConfig(true, R.color.stroke_color, R.drawable.default_avatar);
    }

    public ImageConfig getAttendeeDetailConfig() {
        return new ImageConfig(true, R.color.stroke_color_2, R.drawable.default_avatar);
    }

    public ImageConfig getSponsorDetailConfig() {
        return new ImageConfig(false, R.color.stroke_color, R.drawable.ic_no_image);
    }

    /**
     * Here the flag comes from the caller instead of being fixed.
     */
    public ImageConfig getGenericItemDetailConfig(Boolean shadow) {
        return new ImageConfig(shadow, R.color.stroke_color, R.drawable.ic_no_image);
    }


    public ImageConfig getExhibitorDetailConfig() {
        return new ImageConfig(false, R.color.stroke_color, R.drawable.ic_no_image);
    }

    public ImageConfig getMapDetailConfig() {
        return new ImageConfig(false, R.color.stroke_color, R.drawable.ic_no_image);
    }

    public ImageConfig getMessageListConfig() {
        return new ImageConfig(true, R.color.stroke_color, R.drawable.default_avatar);
    }

    public ImageConfig getGenericItemListConfig(boolean shadow) {
        return new ImageConfig(shadow, R.color.stroke_color, R.drawable.ic_no_image);
    }

    public ImageConfig getSponsorListConfig() {
        return new ImageConfig(false, R.color.stroke_color, R.drawable.ic_no_image);
    }

    public ImageConfig getMapListConfig() {
        return new ImageConfig(false, R.color.stroke_color, R.drawable.ic_map_default_no_image);
    }

    public ImageConfig getSponsorHomeListConfig() {
        return new ImageConfig(false, R.color.stroke_color, R.drawable.ic_no_image);
    }

    public ImageConfig getAttendeeListConfig() {
        return new ImageConfig(true, R.color.stroke_color, R.drawable.default_avatar);
    }

    public ImageConfig getExhibitorListConfig() {
        return new ImageConfig(false, R.color.stroke_color, R.drawable.ic_no_image);
    }

    /**
     * Takes the colour from the caller rather than from a fixed R.color resource.
     */
    public ImageConfig getSpeakerListConfig(Integer detailColor) {
        return new ImageConfig(true, detailColor, R.drawable.default_avatar);
    }

    public ImageConfig getAgendaQuestionListConfig(Integer detailColor) {
        return new ImageConfig(true, detailColor, R.drawable.ic_user_group_small);
    }

    public ImageConfig getSelectSpeakerConfig(Integer colorBackGroundItem) {
        return new ImageConfig(true, colorBackGroundItem, R.drawable.ic_user_group_small);
    }

    public ImageConfig getShowImageConfig() {
        return new ImageConfig(false, R.color.stroke_color, R.drawable.ic_no_image);
    }

    public ImageConfig getLogoHomeConfig() {
        return new ImageConfig(false, R.color.stroke_color, R.drawable.ic_no_image);
    }

    public ImageConfig getAppEventListConfig() {
        return new ImageConfig(false, R.color.stroke_color, R.drawable.ic_no_image);
    }

    public ImageConfig getAppEventDetailConfig() {
        return new ImageConfig(false, R.color.stroke_color, R.drawable.ic_no_image);
    }

    public ImageConfig getUserDrawerConfig() {
        return new ImageConfig(true, R.color.stroke_color, R.drawable.default_avatar);
    }

    public ImageConfig getCommentImageConfig() {
        return new ImageConfig(false, R.color.stroke_color, R.drawable.ic_no_image);
    }

    public ImageConfig getCommentAddImagePreviewConfig() {
        return new ImageConfig(false, R.color.stroke_color, R.drawable.ic_no_image);
    }

    public ImageConfig getCommentAddImagePreviewMinConfig() {
        // Passes the colour int parsed from ColorFaker.get_theme_ui_color() rather than an R.color
        // resource id. Color.parseColor throws IllegalArgumentException for a string it cannot
        // parse.
        return new ImageConfig(false, Color.parseColor(ColorFaker.get_theme_ui_color()), R.drawable.ic_no_image);
    }

    public ImageConfig getGalleryListConfig() {
        // The only factory that passes null as the drawable.
        return new ImageConfig(false, R.color.stroke_color, null);
    }

    public ImageConfig getGalleryDetailConfig() {
        return new ImageConfig(false, R.color.stroke_color, R.drawable.ic_no_image);
    }

    /**
     * Loads one URL through the cache in the background, then sets the bitmap on the view. Holding
     * the view weakly lets it be garbage-collected while the task runs. Because the AsyncTask type
     * is raw, results arrive as Object and are checked with instanceof.
     */
    private class LoadBitmapInImageViewTask extends AsyncTask {

        private WeakReference<ImageView> imageViewReference;

        private String url;
        private AppEvent event;
        public LoadBitmapInImageViewTask(ImageView imageView, String url, AppEvent event) {
            imageViewReference = new WeakReference<>(imageView);
            this.url = url;
            this.event = event;
        }

        @Override
        protected Bitmap doInBackground(Object[] params) {
            // Downloading is allowed here, so a cache miss with a connection triggers a network
            // fetch on this background thread.
            return valrerenContext.getPhotoManager().getBitMapCache(url, event);
        }

        @Override
        protected void onPostExecute(Object oResult) {
            // A null result from a failed or skipped load leaves the view untouched, as does a
            // view that has already been collected.
            if (oResult != null && oResult instanceof Bitmap) {
                Bitmap result = (Bitmap) oResult;
                ImageView imageView = imageViewReference.get();
                if (imageView != null) {
                    imageView.setImageBitmap(result);
                }
            }
        }
    }

    /**
     * Returns at once; the bitmap reaches the view later, from onPostExecute on the UI thread.
     */
    public void setBitMapInImageViewFromUrl(ImageView imageView, String url, AppEvent event) {
        LoadBitmapInImageViewTask task = new LoadBitmapInImageViewTask(imageView, url, event);
        task.execute();

    }

}
