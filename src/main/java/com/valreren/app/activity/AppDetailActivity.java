/*
 * Shows one downloadable app, found by the "id" extra, with its images, organizer, event dates and
 * either a download or an open button. Downloads go through a headless ApiTaskFragment, and when
 * it reports code 41 the buttons are toggled and the app opens at once. Opening rewrites the
 * shared ValrerenContext for the chosen app: it resets the preferences, token and configs, loads
 * the app's local configs by name, hands over to MainActivity and finishes this screen. onCreate
 * must set the fragment manager, the task fragment and the app before any click or task callback
 * can run.
 */
package com.valreren.app.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valreren.app.BitmapBorderTransformation;
import com.valreren.app.R;
import com.valreren.app.api.exception.ApiException;
import com.valreren.app.api.fragment.ApiTaskFragment;
import com.valreren.app.api.listener.ApiTaskFragmentListener;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.application.config.AppPreferences;
import com.valreren.app.application.config.PrivateAppConfig;
import com.valreren.app.helper.DateHelper;
import com.valreren.app.model.App;
import com.valreren.app.model.AppEvent;
import com.valreren.app.repository.AppEventRepository;
import com.valreren.app.service.Notification;
import com.valreren.app.utils.Tools;
import com.valreren.app.utils.UITools;
import com.squareup.picasso.Picasso;

import java.util.Date;

public class AppDetailActivity extends FragmentActivity implements ApiTaskFragmentListener {

	private App app;
	private FragmentManager fm;
	protected static final String TAG_TASK_FRAGMENT = "task_fragment";
	private ApiTaskFragment apiTaskFragment;
	private ValrerenContext valrerenContext;
	private Button downloadButton;
	private Button openButton;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		valrerenContext = ValrerenContext.getInstance();
		fm = getSupportFragmentManager();

		/* ApiTaskFragment initialization */
		apiTaskFragment = (ApiTaskFragment) fm.findFragmentByTag(TAG_TASK_FRAGMENT);
		// The fragment is looked up by tag first, so after recreation the existing task fragment
		// is reused and a second one is not added.
		if (apiTaskFragment == null) {
			apiTaskFragment = new ApiTaskFragment();
			// The dialog starts off and is switched on only when a download is requested.
			apiTaskFragment.setShowDialog(false);
			fm.beginTransaction().add(apiTaskFragment, TAG_TASK_FRAGMENT).commit();
		}
		final String id = getIntent().getStringExtra("id");
		app = (App) valrerenContext.getDatabaseManager().getAppRepository().findOneById(id);
		// An unknown id ends the activity before the layout is set, so no view is ever looked up.
		if (app == null) {
			finish();
			return;
		}
		setContentView(R.layout.activity_app_detail);

		((TextView) findViewById(R.id.organizator)).setText(app.organizer);
		((TextView) findViewById(R.id.title)).setText(app.title);

		final View imagesContainer = findViewById(R.id.images_container);
		// The image sizes depend on the container's measured width, which is known only after
		// layout, so they are set from a global layout callback.
		imagesContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				// The listener is removed only on API 16 and later; on older versions it runs
				// again on every layout pass.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					imagesContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				}

				// The integer division happens before the multiply. A 1000 px container gives
				// 1000/4 = 250, times 2.5 = 625 px wide and 312 px high; a 1001 px container gives
				// the same result.
				int width = (int) (imagesContainer.getWidth() / 4 * 2.5);
				int height = width / 2;

				ImageView mainImage = (ImageView) findViewById(R.id.image_app_top);

				ViewGroup.LayoutParams params = mainImage.getLayoutParams();
				params.width = width;
				params.height = height;
				mainImage.setLayoutParams(params);

				Picasso.get().load(app.horizontal_photo_url).transform(new BitmapBorderTransformation(Tools.dpToPx(getBaseContext(), 1), Tools.dpToPx(getBaseContext(), 11), Color.parseColor("#C2C2C2"))).fit().into(mainImage);

				ImageView iconImage = (ImageView) findViewById(R.id.icon);

				params = iconImage.getLayoutParams();
				// The icon is a square whose side equals the main image's height.
				params.width = height;
				params.height = height;
				iconImage.setLayoutParams(params);

				Picasso.get().load(app.icon).transform(new BitmapBorderTransformation(Tools.dpToPx(getBaseContext(), 1), Tools.dpToPx(getBaseContext(), 11), Color.parseColor("#C2C2C2"))).fit().into(iconImage);
			}
		});

		AppEventRepository appEventRepository = ValrerenContext.getInstance().getDatabaseManager().getAppEventRepository();
		// Dates are shown only when an event for this app is stored, formatted in the event's own
		// timezone; otherwise the dates view keeps its layout text.
		AppEvent event = appEventRepository.findOneByAppId(app.id);
		if(event!=null){
			TextView date = ((TextView) findViewById(R.id.dates));
			date.setTextColor(Color.parseColor(valrerenContext.getAppButtonColor()));
			date.setText(DateHelper.formatDate2(getApplicationContext(), event.dateFrom, "dd/MM/yyyy", event.timezone) + " - "
					+ DateHelper.formatDate2(getBaseContext(), event.dateTo, "dd/MM/yyyy", event.timezone));
		}
		
		


		downloadButton = (Button) findViewById(R.id.download);
		downloadButton.setText(Tools.wordFirstCap(downloadButton.getText().toString()));
		downloadButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Tools.existConnection(AppDetailActivity.this)) {
					// The progress dialog is turned on only for the download, and the result
					// arrives in onTaskFinished.
					apiTaskFragment.setShowDialog(true);
					apiTaskFragment.downloadApp(app.name);
				} else {
					UITools.alertUser(AppDetailActivity.this, getString(R.string.error_no_connection), true, null, null);
				}
			}
		});
		UITools.storeButton(downloadButton, this, 5, 5);

		openButton = (Button) findViewById(R.id.open);
		openButton.setText(Tools.wordFirstCap(openButton.getText().toString()));
		openButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openApp(id);
			}
		});

		TextView description = ((TextView) findViewById(R.id.description));
		description.setText(app.description);

		// Called after both buttons exist, so exactly one of them is visible from the start.
		toggleButton();

		findViewById(R.id.backbutton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		ImageView backButtonImage = (ImageView) findViewById(R.id.backButtonImage);
		if (backButtonImage != null) {
			Tools.applyColor(backButtonImage, Color.parseColor(valrerenContext.getAppButtonColor()));
		}
	}

	private void openApp(final String id) {
		// Reloads the app from the repository to stamp last_opened and save it. The id must still
		// match a stored app, or the next line fails on a null reference.
		app = (App) valrerenContext.getDatabaseManager().getAppRepository().findOneById(id);
		app.last_opened = new Date();
		valrerenContext.getDatabaseManager().getAppRepository().update(app);

		// The preferences object is read before the context reset and set back afterwards, so the
		// same object survives doResetContext with its contents reset.
		AppPreferences prefs = valrerenContext.getAppPref();
		prefs.reset();
		valrerenContext.doResetContext();
		valrerenContext.getApiManager().deleteToken();
		valrerenContext.setPrivateAppConfig(new PrivateAppConfig());

		valrerenContext.resetCheckForUpdates();

		valrerenContext.setAppPref(prefs);

		valrerenContext.setCurrentAppEvent(null);
		valrerenContext.setApp(null);
		valrerenContext.setGlobalMode(false);
		// The configs are loaded by app name only after the context, token and private config were
		// cleared, so they belong to the chosen app.
		valrerenContext.loadLocalPrivateAppConfig(app.name);
		valrerenContext.loadLocalPublicAppConfig(app.name);
		Intent intent = new Intent(this, MainActivity.class);
		// MainActivity receives the app name under "load_app", and this screen finishes so Back
		// does not return to it.
		intent.putExtra("load_app", app.name);
		Notification.getNotificationFromIntent(getIntent()).populateIntent(intent);
		startActivity(intent);
		finish();
	}

	private void toggleButton() {
		// Exactly one of the two buttons is visible at any time.
		if (valrerenContext.isAppDownloaded(app.name)) {
			downloadButton.setVisibility(View.GONE);
			openButton.setVisibility(View.VISIBLE);
		} else {
			downloadButton.setVisibility(View.VISIBLE);
			openButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void onTaskFinished(Integer code, Object result, ApiException error) {
		switch (code) {
		// Only code 41 is handled: it re-checks the buttons and then opens the app that was just
		// downloaded.
		case 41:
			toggleButton();
			openApp(app.id);
			break;
		}
	}

	@Override
	public ApiTaskFragment getApiTaskFragment() {
		return null;
	}
}
