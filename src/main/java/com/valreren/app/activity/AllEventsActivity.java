/*
 * Shows the list of all events with a tag filter and no day filter, built on the hooks of
 * ValrerenListActivity. The base class asks this activity for adapters, the list fragment and the
 * detail fragment, and calls initIntent or populateArguments when an item is picked. Each time the
 * activity becomes visible it clears the current event and, when online, asks apiTaskFragment to
 * sync events. The result comes back through onTaskFinished, which refreshes the list and rebuilds
 * the tag menu. Notification extras are checked both on creation and in onNewIntent, and a
 * notification without an event id redirects to the global notification list.
 */
package com.valreren.app.activity;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.valreren.app.R;
import com.valreren.app.activity.base.ValrerenListActivity;
import com.valreren.app.adapter.DayMenuAdapter;
import com.valreren.app.adapter.TagMenuAdapter;
import com.valreren.app.api.exception.ApiException;
import com.valreren.app.dialog.InsertCodeDialog;
import com.valreren.app.event.EventInfoEvent;
import com.valreren.app.fragment.AllEventsListFragment;
import com.valreren.app.fragment.AppEventDetailFragment;
import com.valreren.app.fragment.ValrerenDetailFragment;
import com.valreren.app.model.AppEvent;
import com.valreren.app.model.Section;
import com.valreren.app.service.Notification;
import com.valreren.app.utils.Tools;
import com.valreren.app.utils.UITools;

public class AllEventsActivity extends ValrerenListActivity {

	InsertCodeDialog insertCodeDialog;

	private static final String INSERT_CODE_DIALOG = "com.valreren.app.activity.INSERT_CODE_DIALOG";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		processNotifications(getIntent());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resets the shared current event every time this list comes to the front, whichever event
		// was open before.
		valrerenContext.setCurrentAppEvent(null);
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
		// Runs once the resume has completed, so the alert dialog or the sync starts on a fully
		// resumed activity.
		if (!Tools.existConnection(this)) {
			UITools.alertUser(this, getString(R.string.error_no_connection), true, null, null);
		} else {
			apiTaskFragment.syncEvents();
		}
	}

	@Override
	protected ListAdapter getTagAdapter() {
		TagMenuAdapter adapter = new TagMenuAdapter(this);
		// The tag list comes from the stored events, and the localized all-tags label is passed
		// into the repository query.
		adapter.setItems(valrerenContext.getDatabaseManager().getAppEventRepository()
				.getAllTagsForFilter(getString(R.string.all_tags)));
		adapter.notifyDataSetChanged();

		return adapter;
	}

	@Override
	protected DayMenuAdapter getDaysAdapter() {
		// Returning null matches isDaysEnabled returning false.
		return null;
	}

	@Override
	protected Fragment getListFragment() {
		return new AllEventsListFragment();
	}

	@Override
	public boolean isDaysEnabled() {
		return false;
	}

	@Override
	public boolean isTagsEnabled() {
		return true;
	}

	@Override
	protected void initIntent(AdapterView<?> parent, View view, int position, long id) {
		Object object = parent.getItemAtPosition(position);
		// Items that are not AppEvent instances are ignored, with no alert and no navigation.
		if (object instanceof AppEvent) {
			if (!Tools.existConnection(this)) {
				UITools.alertUser(this, getString(R.string.error_no_connection), true, null, null);
			} else {
				AppEvent item = (AppEvent) object;
				Intent intent = new Intent(this, AppEventDetailActivity.class);
				// The detail activity receives only the id here, so its redeem-code extra stays
				// unset.
				intent.putExtra("id", item.id);
				this.startActivity(intent);
			}
		}
	}

	@Override
	protected void populateArguments(Bundle bundle, AdapterView<?> parent, View view, int position, long id) {
		// Assumes every adapter item is an AppEvent; any other item at this position throws
		// ClassCastException.
		bundle.putString("id", ((AppEvent) parent.getAdapter().getItem(position)).id);
	}

	@Override
	protected ValrerenDetailFragment getDetailFragment() {
		return new AppEventDetailFragment();
	}

	@Override
	public void onTaskFinished(Integer code, Object result, ApiException error) {
		if (error == null) {
			switch (code) {
			case 3:
				// Code 3 refreshes the list fragment first and then rebuilds the tag menu, so tags
				// from the refreshed data appear.
				getObjectListFragment().updateList();
				initTagMenu();
				break;
			case 23:
				// Code 23 opens the detail screen with only the redeem code from the
				// EventInfoEvent payload and no id.
				Intent intent = new Intent(this, AppEventDetailActivity.class);

				EventInfoEvent info = (EventInfoEvent) result;

				intent.putExtra(AppEventDetailFragment.REDEEM_CODE, info.getRedeemCode());
				startActivity(intent);
				break;
			}
		} else {
			// An error reaches the user only when the exception asks for it; otherwise nothing is
			// shown.
			if (error.mustAlertUser()) {
				UITools.alertUser(this, error.getMessage(), false, null, null);
			}
		}
	}

	@Override
	protected boolean isDisplayHomeAsUpEnabled() {
		return true;
	}

	@Override
	protected Section getFakeSectionActive() {
		return valrerenContext.getSectionManager().getAllEventsSection();
	}

	private void showInsertCodeDialog() {
		FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();

		// Any dialog already under this tag is removed in the same transaction, so at most one
		// copy is shown. The back-stack entry lets Back dismiss it.
		android.app.Fragment fragment = getFragmentManager().findFragmentByTag(INSERT_CODE_DIALOG);
		if (fragment != null) {
			fragmentTransaction.remove(fragment);
		}
		fragmentTransaction.addToBackStack(null);

		insertCodeDialog = new InsertCodeDialog();
		insertCodeDialog.setApiTaskFragment(apiTaskFragment, false);
		insertCodeDialog.show(fragmentTransaction, INSERT_CODE_DIALOG);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		processNotifications(intent);
		// A new intent also resets the search text and filters on the existing list fragment, so
		// the list starts unfiltered.
		getObjectListFragment().textSearch = "";
		getObjectListFragment().filters.clear();
	}

	private void processNotifications(Intent intent) {
		Notification notification = Notification.getNotificationFromIntent(intent);
		if (!notification.isEmpty()) {
			// Only notifications without an event id are acted on here; one with an event id
			// causes no navigation from this method.
			if (notification.eventId == null) {
				Intent globalIntent = new Intent(this, GlobalNotificationListActivity.class);

				// CLEAR_TOP reuses a GlobalNotificationListActivity already in the task instead of
				// stacking another one.
				globalIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				notification.populateIntent(globalIntent);
				startActivity(globalIntent);
			}
		}

		// Notification extras are stripped from the activity's own intent whether or not a
		// notification was found.
		Notification.removeExtras(getIntent());
	}
}
