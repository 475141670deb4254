/*
 * Lets the user tick match items for either the search or the offer list and saves the ticked ids
 * from the save menu action. The selected list of item ids is shared by the click handler, the
 * adapter and the save call. It is seeded from the user's attendee, or from saved state after
 * recreation, and is written back to the Bundle in onSaveInstanceState. When the update request
 * completes, processTaskFinish shows a toast and closes the screen.
 */
package com.valreren.app.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.valreren.app.R;
import com.valreren.app.activity.base.ValrerenActionBarActivity;
import com.valreren.app.adapter.MatchListAdapter;
import com.valreren.app.model.MatchItem;
import com.valreren.app.model.User;

import java.util.ArrayList;

public class MatchEditListActivity extends ValrerenActionBarActivity {

	public static final String I_SEARCH = "com.valreren.app.activity.MatchEditListActivity.I_SEARCH";
	private ListView matchListView;
	private MatchListAdapter adapter;
	/**
	 * Ids of the ticked MatchItems; the same list object is passed to the adapter and to the save
	 * request.
	 */
	private ArrayList<String> selected;
	private boolean i_search = false;
	private static final String STATE_SELECTED = "com.valreren.app.activity.MatchEditListActivity.STATE_SELECTED";

	/**
	 * Gives selected a non-null value before onCreate replaces it with the restored or
	 * user-derived list.
	 */
	public MatchEditListActivity() {
		selected = new ArrayList<String>();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.save, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.save:
			if (existsConnectionOrAlertUser()) {
				// Sends the whole current list plus the i_search flag; with no connection nothing
				// is sent, but the item still counts as handled.
				apiTaskFragment.profileUpdateMatches(selected, i_search);
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_match_edit_list);

		Bundle extras = getIntent().getExtras();

		// getExtras() is assumed non-null; a missing I_SEARCH key reads as false, which means the
		// offer list.
		i_search = extras.getBoolean(I_SEARCH);

		if (i_search) {
			setTitle(R.string.match_i_search_button);
		} else {
			setTitle(R.string.match_i_offer_button);
		}

		// Saved state takes priority, so ticks made before a rotation are not replaced by the
		// user's stored ids.
		if (savedInstanceState != null) {
			selected = savedInstanceState.getStringArrayList(STATE_SELECTED);
		} else {
			// Must run after i_search is assigned above, because getSelectedFromUser picks the
			// list from it.
			selected = getSelectedFromUser();
		}

		matchListView = (ListView) findViewById(R.id.match_list);
		adapter = new MatchListAdapter(this);

		adapter.setSelected(selected);

		// Every MatchItem in the database is listed; selected only decides which ones appear
		// ticked.
		@SuppressWarnings("unchecked")
		ArrayList<MatchItem> items = (ArrayList<MatchItem>) valrerenContext.getDatabaseManager().getMatchItemRepository()
				.getAll();

		adapter.setItems(items);
		matchListView.setAdapter(adapter);
		matchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				MatchItem item = (MatchItem) adapterView.getAdapter().getItem(i);
				// Toggle by id. For example, with selected [a, b], tapping b leaves [a], and then
				// tapping c gives [a, c]. Because item.id is a String, remove(Object) is used,
				// removing the first equal id.
				if (selected.contains(item.id)) {
					selected.remove(item.id);
				} else {
					selected.add(item.id);
				}
				// The adapter is handed the list again and told to redraw so the tick state
				// follows the change.
				adapter.setSelected(selected);
				adapter.notifyDataSetChanged();
			}
		});
	}

	private ArrayList<String> getSelectedFromUser() {
		User user = valrerenContext.getUserManager().getUser();

		// true returns the attendee's search ids, false the offer ids, matching the I_SEARCH
		// extra.
		if (i_search) {
			return user.getAttendee().getMatchSearchIds();
		} else {
			return user.getAttendee().getMatchOfferIds();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		savedInstanceState.putStringArrayList(STATE_SELECTED, selected);
	}

	@Override
	protected boolean isDisplayHomeAsUpEnabled() {
		return true;
	}

	@Override
	protected void processTaskFinish(Integer apiId, Object result) {
		// 37: profile match items update finished
		if (apiId == 37) {
			Toast.makeText(this, getString(R.string.match_user_match_items_updated), Toast.LENGTH_SHORT).show();
			finish();
		}
	}
}
