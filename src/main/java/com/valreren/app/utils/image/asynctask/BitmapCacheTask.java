/*
 * Loads a remote image into an ImageView through a per-event disk cache. The constructor checks
 * the cache first and, on a hit, decodes the stored file and sets it on the view at once.
 * Otherwise doInBackground, off the UI thread, reads the cache again or, when a connection exists,
 * downloads the image, saves it and returns it for onPostExecute to show. getHash, getDir and
 * getFile fix each image's place: the images dir plus the event id or "global", then an md5-based
 * file name.
 */
package com.valreren.app.utils.image.asynctask;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.valreren.app.application.ValrerenContext;
import com.valreren.app.utils.Tools;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.NoSuchAlgorithmException;

public class BitmapCacheTask extends AsyncTask {

    /**
     * View and context are held weakly so a pending task does not keep them alive; either may be
     * gone when read.
     */
    private final WeakReference<ImageView> imageViewReference;
    private final WeakReference<Context> context;
    private Boolean cached = false;

    private final String src;
    private final String appEventId;

    public BitmapCacheTask(Context context, ImageView imageView, String src, String eventId) {
        imageViewReference = new WeakReference<>(imageView);
        this.context = new WeakReference<>(context);
        this.src = src;
        this.appEventId = eventId;


        // This runs on the caller's thread, so a cache hit shows the image before execute is
        // called, and the file decode happens on that thread.
        if (hasPhoto(src, appEventId)) {
            BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();

            bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
            imageView.setImageBitmap(getBitmap(src, this.appEventId, bitmapOptions));
            cached = true;
        }
    }

    /**
     * True only when the constructor found the file on disk; a later download never sets it.
     */
    public Boolean isCached() {
        return cached;
    }

    @Override
    protected void onPostExecute(Object bitmap) {
        // The result may be null (no src, no connection, failed download) and the view may have
        // been collected, so both are checked before drawing.
        if (bitmap != null && bitmap instanceof Bitmap) {
            final ImageView imageView = imageViewReference.get();
            if (imageView != null) {
                imageView.setImageBitmap((Bitmap) bitmap);
            }
        }
    }


    @Override
    protected Object doInBackground(Object[] objects) {
        try {
            getHash(src);
        } catch (UnsupportedEncodingException | NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // A missing src ends the task, a file already on disk is read without any network use, and
        // only then is connectivity checked before downloading.
        if (src == null) {
            Tools.logMessage("no hay src");
            return null;
        } else if (hasPhoto(src,this.appEventId)){
            BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
            bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
            return getBitmap(src, this.appEventId, bitmapOptions);
        } else if (!Tools.existConnection(context.get())) {
            return null;
        } else{
            HttpURLConnection connection = null;
            try {
                //descargamos el fichero de imagen
                connection = (HttpURLConnection) new URL(src).openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();
                // decodeStream returns null when the data is not a decodable image; that null is
                // returned and onPostExecute ignores it.
                Bitmap bitmap = BitmapFactory.decodeStream(input);
                input.close();

                // The downloaded image is written to the event directory under its hash, so the
                // next hasPhoto check finds it; data that is no image is not kept.
                if (bitmap != null) {
                    savePhoto(src, this.appEventId, bitmap);
                }
                Tools.logMessage("Descargamos y guardamos la imagen");
                return bitmap;
            } catch (MalformedURLException e1) {
                Tools.logErrorMessage(e1.getMessage());
            } catch (IOException e2) {
                Tools.logErrorMessage(e2.getMessage());
            } catch (NullPointerException e3) {
                Tools.logErrorMessage("error save image");
            } finally {
                // Disconnecting in finally releases the connection on success and on every caught
                // error.
                if (connection != null) {
                    connection.disconnect();
                }
            }

            return null;
        }

    }

    /**
     * The name is md5 of the whole URL plus the text after the last dot of the last path segment,
     * e.g. ".../a/pic.png" gives md5(src)+".png"; "pic.jpg?v=2" keeps "jpg?v=2" as extension, and
     * a name with no dot reuses the whole name. Returns null only for a null src.
     */
    public String getHash(String src) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        String fileHash = null;

        if (src != null) {
            String imageName = src.substring(src.lastIndexOf('/') + 1, src.length());
            String[] exploded = imageName.split("\\.");
            String extension = exploded[exploded.length - 1];

            fileHash = Tools.md5(src) + "." + extension;
        }
        return fileHash;
    }


    public boolean hasPhoto(String src,String eventId) {
        String hash = null;
        try {
            hash = getHash(src);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        if (hash == null) {
            return false;
        }

        // getDir creates the event directory as a side effect, so even a cache check leaves that
        // folder in place.
        File photo = new File(getDir(eventId), hash);
        return photo.exists();

    }


    public File getDir(String appEventId) {
        // The event id or "global" is appended straight onto the images dir string; no separator
        // is added here.
        String directory=ValrerenContext.getInstance().getImagesDir();

        if(appEventId == null) {
            directory+="global";
        } else {
            directory+=appEventId;
        }

        File fileDir = new File(directory);
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
        return fileDir;
    }

    public Bitmap getBitmap(String src, String appEventId, BitmapFactory.Options bitmapOptions)  {
        Bitmap bitmap = null;
        try {

                // decodeFile returns null for a missing or undecodable file, and an
                // OutOfMemoryError is turned into null too, so callers must handle null.
                bitmap = BitmapFactory.decodeFile(String.valueOf(getFile(getHash(src),appEventId)), bitmapOptions);
        } catch (UnsupportedEncodingException | NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            bitmap = null;
        }

        return bitmap;
    }


    private File getFile(String hash, String appEventId) {
        return new File(getDir(appEventId), hash);
    }


    public void savePhoto(String src,String appEventId, Bitmap bitmap) {

        String hash = null;
        try {
            hash = getHash(src);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        if(hash == null) {
            Tools.logMessage("no se ha podido guardar la foto");
            return;
        }


        File photo = getFile(hash, appEventId);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(photo);
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
            return;
        }

        String mimeType = Tools.getMimeType(src);
        // A failed compress closes the stream and removes the partial file before the error goes on.
        try {
            // Only a URL whose mime type is image/png is written as PNG; every other or unknown
            // type is stored as JPEG at quality 100, while the file name keeps the URL's
            // extension.
            if (mimeType != null && mimeType.equals("image/png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            } else {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            }
        } catch (RuntimeException e) {
            try {
                fos.close();
            } catch (IOException ignored) {
            }
            photo.delete();
            throw e;
        }

        // On the success path the stream is flushed and closed; errors here are only printed and
        // the file stays on disk.
        if (fos != null) {
            try {
                fos.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (fos != null) {
            try {
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
