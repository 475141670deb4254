/*
 * Shows a list dialog of photo actions: choose an existing photo, take a picture, and, only when
 * created with hasImageForSend true, delete the current image. Choices 0 and 1 go to
 * takeGalleryImage and takeCameraImage from the parent chooser class. Choice 2 is passed to the
 * hosting activity through Removable.
 */
package com.valreren.app.activity.commentwall;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.valreren.app.R;
import com.valreren.app.camera.DeviceImageChooserDialogFragment;

public class AddPhotoDialogFragment extends DeviceImageChooserDialogFragment {

    /**
     * The flag goes into the arguments bundle so that it is still there when the fragment is
     * recreated; onCreateDialog reads it back.
     */
    public static AddPhotoDialogFragment newInstance(boolean hasImageForSend) {
        AddPhotoDialogFragment fragment = new AddPhotoDialogFragment();
        Bundle args = new Bundle();
        args.putBoolean("hasImageForSend", hasImageForSend);
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Boolean hasImageForSend = getArguments().getBoolean("hasImageForSend");
        // The array order must match the switch indexes. Delete is last, so index 2 exists only
        // when the flag is true.
        CharSequence[] strings = (hasImageForSend ?
                new CharSequence[]{getString(R.string.choose_existing_photo), getString(R.string.take_picture), getString(R.string.delete_image)} : new CharSequence[]{getString(R.string.choose_existing_photo), getString(R.string.take_picture)});
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setItems(strings, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        takeGalleryImage();
                        break;
                    case 1:
                        takeCameraImage();
                        break;
                    // The hosting activity must implement Removable, or this cast fails.
                    case 2:
                        ((Removable) getActivity()).removeImagePhoto();
                        break;
                }
            }
        });
        return builder.create();
    }

    public interface Removable {
        public void removeImagePhoto();
    }
}
