package com.valreren.app.activity.photo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.valreren.app.activity.base.ValrerenActionBarActivity;
import com.valreren.app.activity.commentwall.AddPhotoDialogFragment;
import com.valreren.app.utils.BitmapTools;
import com.valreren.app.utils.ExifTools;
import com.valreren.app.utils.FileUtils;
import com.valreren.app.utils.Tools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Screen with a photo the user can replace: a tap on getPhotoImageView() offers the gallery or the
 * camera; the picked image is shown there and kept as a JPEG file for getPhotoFile().
 */
public abstract class ValrerenPhotoActivity extends ValrerenActionBarActivity implements AddPhotoDialogFragment.Removable {

    private static final String TAG_ADD_PHOTO = "add_photo";
    private static final String KEY_PHOTO_FILE = "com.valreren.app.activity.photo.ValrerenPhotoActivity.KEY_PHOTO_FILE";
    private static final int IMAGE_MAX_SIZE = 300000;

    private File photoFile;
    /**
     * What the view showed before a photo was picked, shown again when the photo is removed.
     */
    private Drawable originalPhoto;

    protected abstract ImageView getPhotoImageView();

    /**
     * The picked photo, or null when the user picked none.
     */
    protected File getPhotoFile() {
        return photoFile;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        getPhotoImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddPhotoDialogFragment.newInstance(photoFile != null).show(getSupportFragmentManager(), TAG_ADD_PHOTO);
            }
        });
        if (savedInstanceState != null && savedInstanceState.getString(KEY_PHOTO_FILE) != null) {
            showPhoto(new File(savedInstanceState.getString(KEY_PHOTO_FILE)));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (photoFile != null) {
            outState.putString(KEY_PHOTO_FILE, photoFile.getPath());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            savePhoto(data.getData());
        }
    }

    /**
     * Reads the image reduced and upright, and writes it to the cache folder.
     */
    private void savePhoto(Uri uri) {
        Bitmap bitmap = BitmapTools.getBitmapMaxSizeFromPath(getContentResolver(), uri, IMAGE_MAX_SIZE);
        if (bitmap == null) {
            return;
        }
        try {
            bitmap = BitmapTools.rotateBitmap(bitmap, ExifTools.getOrientation(FileUtils.getPathFromURI(this, uri)));
        } catch (Exception e) {
            // Without a readable orientation the image is kept as it is.
        }
        File file = new File(getCacheDir(), "photo_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            Tools.logExceptionMessage(e);
            return;
        }
        removeImagePhoto();
        showPhoto(file);
    }

    private void showPhoto(File file) {
        originalPhoto = getPhotoImageView().getDrawable();
        photoFile = file;
        getPhotoImageView().setImageURI(Uri.fromFile(file));
    }

    @Override
    public void removeImagePhoto() {
        if (photoFile != null) {
            photoFile.delete();
            photoFile = null;
            getPhotoImageView().setImageDrawable(originalPhoto);
        }
    }
}
