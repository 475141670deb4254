package com.valreren.app.camera;

import android.content.Intent;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;

/**
 * Base of the dialogs that let the user pick a photo from the gallery or take one with the camera.
 * The picker is started from the host activity, so the chosen image's Uri arrives in the
 * activity's onActivityResult (data.getData()).
 */
public abstract class DeviceImageChooserDialogFragment extends DialogFragment {

    private static final int REQUEST_GALLERY_IMAGE = 201;
    private static final int REQUEST_CAMERA_IMAGE = 202;

    protected void takeGalleryImage() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        getActivity().startActivityForResult(intent, REQUEST_GALLERY_IMAGE);
    }

    protected void takeCameraImage() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            getActivity().startActivityForResult(intent, REQUEST_CAMERA_IMAGE);
        }
    }
}
