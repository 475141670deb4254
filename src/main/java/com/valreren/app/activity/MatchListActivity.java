/*
 * Lists other attendees of the current event whose match entries overlap the user's own items.
 * getMatchesList builds an id-to-name map of the user's offer or search items, which feeds both
 * the selector and MatchFilter. Each selection change calls updateList. updateList builds a
 * MatchFilter, asks the attendee-event repository for a cursor, swaps it into the adapter and
 * shows or hides the empty message. Tapping a row opens AttendeeDetailActivity with that
 * attendee's id.
 */
package com.valreren.app.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.valreren.app.R;
import com.valreren.app.activity.base.ValrerenDrawerActivity;
import com.valreren.app.adapter.AttendeeListAdapter;
import com.valreren.app.filter.Filter;
import com.valreren.app.model.Attendee;
import com.valreren.app.model.MatchItem;
import com.valreren.app.ui.widget.select.ListSelectableView;
import com.valreren.app.ui.widget.select.OnItemSelected;
import com.valreren.app.utils.Tools;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class MatchListActivity extends ValrerenDrawerActivity {

	AttendeeListAdapter attendeeListAdapter;
	public static final String I_OFFER = "com.valreren.app.activity.MatchListActivity.I_OFFER";

	Attendee attendee;
	TextView noMatchItems;

	/**
	 * null means "all of my items"; otherwise it holds one MatchItem id chosen in the selector.
	 */
	String selectedMatch;

	@Override
	protected int getContentViewLayout() {
		return R.layout.activity_match_list;
	}

	private boolean i_offer = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		attendee = valrerenContext.getUserManager().getUser().getAttendee();

		Intent intent = getIntent();

		// Defaults to false, so a missing extra lists matches for the user's search items.
		i_offer = intent.getBooleanExtra(I_OFFER, false);

		noMatchItems = (TextView) findViewById(R.id.noMatchItems);
		if (i_offer) {
			noMatchItems.setText(getString(R.string.match_no_item_i_offer));
		} else {
			noMatchItems.setText(getString(R.string.match_no_item_i_search));
		}

		ListView items = (ListView) findViewById(R.id.items);
		// Starts with no cursor; the first real cursor is supplied by updateList further down.
		attendeeListAdapter = new AttendeeListAdapter(this, null, 0);
		items.setAdapter(attendeeListAdapter);

		ListSelectableView listSelectable = (ListSelectableView) findViewById(R.id.listSelectable);

		// The selector is filled with the same id-to-name map the filter later ORs over.
		listSelectable.initSelect1(getString(R.string.match_select_all_items), getMatchesList());

		listSelectable.setSelectOnItemSelected(new OnItemSelected() {

			@Override
			public void selected(boolean isSelected, String value) {
				if (isSelected) {
					// The adapter's "HashMapAdapter.default_value" entry is the "select all"
					// choice and maps to null. A deselection leaves selectedMatch unchanged, but
					// the list is still refreshed.
					selectedMatch = value.equals("HashMapAdapter.default_value") ? null : value;
				}
				updateList();
			}
		});

		listSelectable.disableSecondSelect();

		// Initial load with selectedMatch still null, so all of the user's items are matched.
		updateList();

		items.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				Attendee item = (Attendee) adapterView.getAdapter().getItem(i);
				Intent intent = new Intent(MatchListActivity.this, AttendeeDetailActivity.class);
				intent.putExtra("id", item.id);
				startActivity(intent);
			}
		});
	}

	@SuppressWarnings("unchecked")
	private void updateList() {
		HashMap<String, Filter> filters = new HashMap<String, Filter>();
		// getMatchesList is queried again on every refresh, so the filter always uses the current
		// stored ids.
		filters.put("matches", new MatchFilter(attendee, i_offer, selectedMatch, getMatchesList()));

		Cursor matches = valrerenContext.getDatabaseManager().getAttendeeEventRepository()
				.getAllByFilterCursor(valrerenContext.getCurrentAppEvent().id, filters, 0);

		attendeeListAdapter.changeCursor(matches);

		// getCount reflects the cursor just swapped in, so the empty message follows each new
		// query.
		if (attendeeListAdapter.getCount() > 0) {
			noMatchItems.setVisibility(View.GONE);
		} else {
			noMatchItems.setVisibility(View.VISIBLE);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the last cursor the adapter was given.
		attendeeListAdapter.changeCursor(null);
	}

	/**
	 * Holds its own copies of the attendee, direction, selection and item map, taken at
	 * construction, so later field changes in the activity do not alter a filter already built.
	 */
	public class MatchFilter extends Filter {

		private Attendee attendee;
		private boolean i_offer;
		private String selectedMatch;
		LinkedHashMap<String, String> matchesList;

		public MatchFilter(Attendee att, boolean i_offer, String selectedMatch,
				LinkedHashMap<String, String> matchesList) {
			this.attendee = att;
			this.i_offer = i_offer;
			this.selectedMatch = selectedMatch;
			this.matchesList = matchesList;
		}

		@Override
		public void applyFilter(QueryBuilder queryBuilder, Where where) throws SQLException {
			// Conditions go on a separate query builder for the attendee table, which is
			// left-joined onto the main query at the end.
			QueryBuilder matchQueryBuilder = valrerenContext.getDatabaseManager()
					.getAttendeeRepository().getDao().queryBuilder();

			where.and().ne("attendeeId", attendee.id);

			// Attendees offering what this user searches for, or the other way round
			String field = "match_offer";
			// When listing for the user's offers, other attendees are matched on what they search
			// for.
			if (i_offer) {
				field = "match_search";
			}

			// The field holds a JSON array of quoted ids, so a single chosen item is tested with its
			// quotes; for example, id "5" gives field LIKE '%"5"%', which "15" does not match.
			if (selectedMatch != null) {
				Where subWhere = matchQueryBuilder.where();
				subWhere.like(field, "%\"" + selectedMatch + "\"%");
			} else {
				int i = 0;

				if (matchesList.size() > 0) {
					Where subWhere = null;
					// The first entry opens the WHERE clause and each further entry is prefixed
					// with OR. For ids a and b this gives field LIKE '%"a"%' OR field LIKE '%"b"%'.
					for (Map.Entry<String, String> entry : matchesList.entrySet()) {
						String value = entry.getKey();
						if (i == 0) {
							subWhere = matchQueryBuilder.where();
							subWhere.like(field, "%\"" + value + "\"%");
						} else {
							subWhere.or();
							subWhere.like(field, "%\"" + value + "\"%");
						}
						i++;
					}
				} else {
					// With no items of the user's own, string concatenation turns null into
					// "null", so the pattern is '%null%'.
					Where subWhere = matchQueryBuilder.where();
					subWhere.like(field, "%" + null + "%");
				}
			}
			// The join attaches the sub-builder's WHERE conditions; the main builder's where
			// already excludes the user's own attendeeId.
			queryBuilder.leftJoin(matchQueryBuilder);
			Tools.logErrorMessage(queryBuilder.prepareStatementString());
		}

		@Override
		public void applyFilter(Where where) throws SQLException {

		}

		@Override
		public String getValue() {
			return null;
		}
	}

	/**
	 * Builds an insertion-ordered map from MatchItem id to name, so the selector and the OR chain
	 * keep the repository's order. Duplicate ids collapse into one entry.
	 */
	private LinkedHashMap<String, String> getMatchesList() {

		Iterator iterator = null;

		// The offer direction reads the attendee's offer ids, otherwise the search ids, mirroring
		// the field choice in MatchFilter.
		if (i_offer) {
			iterator = ((ArrayList<MatchItem>) valrerenContext.getDatabaseManager().getMatchItemRepository()
					.findByIds(attendee.getMatchOfferIds(), null)).iterator();
		} else {
			iterator = ((ArrayList<MatchItem>) valrerenContext.getDatabaseManager().getMatchItemRepository()
					.findByIds(attendee.getMatchSearchIds(), null)).iterator();
		}

		LinkedHashMap<String, String> result = new LinkedHashMap<String, String>();
		while (iterator.hasNext()) {
			MatchItem item = (MatchItem) iterator.next();
			result.put(item.id, item.name);
		}
		return result;
	}

	@Override
	public boolean isActiveDrawer() {
		return false;
	}

}
