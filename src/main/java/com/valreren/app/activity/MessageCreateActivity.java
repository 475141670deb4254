/*
 * Screen for writing a message to one attendee, whose id arrives in the "id" extra. It shows the
 * attendee's name, title and a 75dp photo. Once the photo download callback runs on Android 4.3 or
 * later, the header gets a blurred, translucent copy of the photo as its background. Send checks
 * that subject and body are filled in and asks apiTaskFragment to create a thread. When the
 * matching result arrives, processTaskFinish clears the form, shows a confirmation and closes the
 * screen.
 */
package com.valreren.app.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valreren.app.R;
import com.valreren.app.activity.base.ValrerenActionBarActivity;
import com.valreren.app.api.exception.ApiException;
import com.valreren.app.manager.PhotoManager;
import com.valreren.app.model.Attendee;
import com.valreren.app.utils.BitmapTools;
import com.valreren.app.utils.ImageDownloader;
import com.valreren.app.utils.Tools;

public class MessageCreateActivity extends ValrerenActionBarActivity {

	Attendee attendee;
	String attendeeId;

	TextView name;
	TextView title;
	ImageView photo;
	EditText subject;
	EditText body;
	Button sendMessageButton;
	View part_info_container;

	@Override
	@SuppressLint("WrongViewCast")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_messages_create);

		attendeeId = getIntent().getStringExtra("id");

		// The attendee is read from the local database, and its fields are used directly below.
		attendee = (Attendee) valrerenContext.getDatabaseManager().getAttendeeRepository().findOneById(attendeeId);

		name = (TextView) findViewById(R.id.part_info_photo_text1);
		title = (TextView) findViewById(R.id.part_info_photo_text2);
		photo = (ImageView) findViewById(R.id.part_info_photo_image1);
		part_info_container = findViewById(R.id.part_info_container);

		name.setText(attendee.name);
		title.setText(attendee.title);

		ViewGroup.LayoutParams photoParams = photo.getLayoutParams();

		// The photo is forced to a square of 75dp in both dimensions, converted to pixels for this
		// screen's density.
		photoParams.height = Tools.dpToPx(this, 75);
		photoParams.width = Tools.dpToPx(this, 75);

		photo.setLayoutParams(photoParams);

		ImageDownloader instance = new ImageDownloader();
		// The Runnable given to the downloader builds the header background from PhotoManager's
		// stored bitmap rather than from the ImageView.
		instance.download(attendee.getPhotoObject().detailMediumRect, photo,
				valrerenContext.getCurrentAppEvent(), valrerenContext.getPhotoManager().getAttendeeDetailConfig(), new Runnable() {
					@Override
					public void run() {
						// Blurred attendee photo as header background
						if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
							if (attendee.getPhotoObject().detailMediumRect != null) {
								PhotoManager pm = valrerenContext.getPhotoManager();
								BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
								// Requests a full-colour 32-bit bitmap before it is passed to the
								// blur.
								bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
								Bitmap myBitmap = pm.getBitmap(attendee.getPhotoObject().detailMediumRect,
										valrerenContext.getCurrentAppEvent(), bitmapOptions);
								if (myBitmap != null) {
									Bitmap result;
									BitmapDrawable drawable;
									result = BitmapTools.blurBitmap(getApplicationContext(), myBitmap);
									drawable = new BitmapDrawable(getResources(), result);
									// Alpha 100 out of 255 draws the blurred photo at roughly 39%
									// opacity behind the header.
									drawable.setAlpha(100);
									part_info_container.setBackground(drawable);
								}
							}
						}
					}
				});

		subject = (EditText) findViewById(R.id.subject);
		body = (EditText) findViewById(R.id.body);

		sendMessageButton = (Button) findViewById(R.id.send_button);
		sendMessageButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				boolean hasError = false;

				// Trimmed text is tested so a whitespace-only field counts as empty. Both fields
				// are checked before returning, so both errors can show at once.
				if (subject.getText().toString().trim().equals("")) {
					subject.setError(getString(R.string.required));
					hasError = true;
				}
				if (body.getText().toString().trim().equals("")) {
					body.setError(getString(R.string.required));
					hasError = true;
				}
				if (!hasError) {
					// The untrimmed text is sent; note that body is passed first here and
					// sendMessage passes subject first to createThread.
					sendMessage(body.getText().toString(), subject.getText().toString());
				}
			}
		});
	}

	private void sendMessage(String body, String subject) {
		// With no connection the user is alerted by the base class and no request is made.
		if (existsConnectionOrAlertUser()) {
			apiTaskFragment.createThread(valrerenContext.getCurrentAppEvent(), subject, body, attendee);
		}
	}

	@Override
	protected boolean isDisplayHomeAsUpEnabled() {
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void processTaskFinishError(Integer apiId, Object result, ApiException error) {
		super.processTaskFinishError(apiId, result, error);
	}

	@Override
	protected void processTaskFinish(Integer apiId, Object result) {
		// 14: message thread created
		if (apiId == 14) {
			// The fields are cleared before finish() so the sent text does not remain in the form.
			subject.setText("");
			body.setText("");

			Tools.systemMessage(this, getString(R.string.message_sent));
			finish();
		}
	}
}
