/*
 * Shows a photo passed as a URI extra beside a comment field, and returns both to the caller. The
 * bitmap is looked up in the shared image cache first. On a miss it is decoded with a size limit,
 * rotated by its EXIF orientation, shown, and then cached. Accept sets RESULT_OK with the URI as
 * data and the comment under TEXT. Cancel finishes without a result, so the caller gets the
 * default RESULT_CANCELED.
 */
package com.valreren.app.activity.commentwall;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.valreren.app.R;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.utils.BitmapTools;
import com.valreren.app.utils.ExifTools;
import com.valreren.app.utils.FileUtils;

public class ImageCommentActivity extends FragmentActivity {

	public final static String URI = "com.valreren.app.activity.commentwall.URI";

	public final static String TEXT = "com.valreren.app.activity.commentwall.TEXT";

	ValrerenContext valrerenContext = ValrerenContext.getInstance();  

	/**
	 * Limit passed to BitmapTools.getBitmapMaxSizeFromPath, used only when the photo is not
	 * already cached.
	 */
	private final static int IMAGE_MAX_SIZE = 300000;

	ImageView image;
	
	EditText commentTextView;
	
	Uri selectedPhoto;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_comment_activity);
		
		image = (ImageView) findViewById(R.id.image);
		commentTextView = (EditText) findViewById(R.id.commentTextView);
		
		// With no URI extra, nothing is shown, and accept returns null data with the typed text.
		selectedPhoto = (Uri) getIntent().getParcelableExtra(URI);

        try {
			if (selectedPhoto != null) {
                //get image cache
                Bitmap bitmap = valrerenContext.getImageCache().get(getImageCacheName(selectedPhoto));

                if (bitmap == null) {
                    //big image
                    bitmap = BitmapTools.getBitmapMaxSizeFromPath(getContentResolver(), selectedPhoto, IMAGE_MAX_SIZE);

                    // Rotation is best effort. If resolving the file path or reading the
                    // orientation throws, the bitmap keeps its decoded orientation and is still
                    // shown and cached.
                    try {
                        String path = FileUtils.getPathFromURI(this, selectedPhoto);

                        int orientation = ExifTools.getOrientation(path);

                        bitmap = BitmapTools.rotateBitmap(bitmap, orientation);
                    } catch (Exception e) {
                        //donothing - do not rotate
                    }
                    //set bitamp
                    image.setImageBitmap(bitmap);

                    //put in image cache
                    valrerenContext.getImageCache().put(getImageCacheName(selectedPhoto), bitmap);
                } else {
                    //set bitamp
                    image.setImageBitmap(bitmap);
                }
            }
        } catch (OutOfMemoryError e) {
            //finish activity
            finish();
		}
	}

	/**
	 * The same key, the URI's path component, is used for both lookup and put.
	 */
	private String getImageCacheName(Uri uriImages) {
        return uriImages.getPath();
	}

	/**
	 * The caller reads the photo from getData() and the comment from the TEXT extra.
	 */
	private void returnData() {
		Intent data = new Intent();
		data.setData(selectedPhoto);
		data.putExtra(TEXT, commentTextView.getText().toString());
		setResult(Activity.RESULT_OK, data);
		finish();
	}
	
	public void cancel(View view){
		finish();
	}
	
	public void accept(View view){
		returnData();
	}
}
