/*
 * Lets the user search the stored apps by text and open one in AppDetailActivity. Every keystroke
 * transliterates the text, runs a new repository query and swaps in a fresh SearchResultAdapter
 * over the returned cursor. onResume repeats the last search so the list shows current data. Each
 * row is rebuilt from the cursor into an App, and its dates come from a separate event lookup for
 * that row.
 */
package com.valreren.app.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.CursorAdapter;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valreren.app.BitmapBorderTransformation;
import com.valreren.app.R;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.helper.DateHelper;
import com.valreren.app.model.App;
import com.valreren.app.model.AppEvent;
import com.valreren.app.repository.AppEventRepository;
import com.valreren.app.utils.Tools;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import net.sf.junidecode.Junidecode;

public class AppSearchActivity extends FragmentActivity {

	ListView resultsList;
	/**
	 * Holds the last text sent to the repository, stored after transliteration; it stays null
	 * until the user types.
	 */
	private String searchText;
	private EditText searchTextEditView;
	private ValrerenContext valrerenContext;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		valrerenContext = ValrerenContext.getInstance();
		setContentView(R.layout.activity_app_search);

		findViewById(R.id.backbutton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		resultsList = (ListView) findViewById(R.id.resultsList);
		searchTextEditView = (EditText) findViewById(R.id.searchTextEditView);
		TextWatcher watch = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Runs on every change rather than after typing stops, so each keystroke triggers
				// one query.
				updateAppList(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		};
		searchTextEditView.addTextChangedListener(watch);

		resultsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter is a CursorAdapter, so getItem returns the cursor moved to the
				// clicked row, which App.getAppFromCursor then reads.
				CursorAdapter adapter = (CursorAdapter) parent.getAdapter();
				Cursor item = (Cursor) adapter.getItem(position);
				App app = App.getAppFromCursor(item);
				Intent intent = new Intent(AppSearchActivity.this, AppDetailActivity.class);
				intent.putExtra("id", app.id);
				AppSearchActivity.this.startActivity(intent);
			}
		});

		ImageView backButtonImage = (ImageView) findViewById(R.id.backButtonImage);
		if (backButtonImage != null) {
			Tools.applyColor(backButtonImage, Color.parseColor(valrerenContext.getAppButtonColor()));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// On the first resume searchText is still null and is passed to searchApps as null.
		updateAppList(searchText);
	}

	private void updateAppList(String text) {
		searchText = text;
		if (searchText != null) {
			// Junidecode maps Unicode text to ASCII approximations, so "Café" is searched as
			// "Cafe"; a null value skips this step.
			searchText = Junidecode.unidecode(searchText);
		}
		Cursor cursor = valrerenContext.getDatabaseManager().getAppRepository().searchApps(searchText);
		// Flags of 0 mean no automatic requery and no content observer, so the list changes only
		// when this method runs again.
		SearchResultAdapter adapter = new SearchResultAdapter(this, cursor, 0);
		// The replaced adapter's cursor is closed, as nothing else holds it.
		if (resultsList.getAdapter() != null) {
			((CursorAdapter) resultsList.getAdapter()).changeCursor(null);
		}
		resultsList.setAdapter(adapter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (resultsList.getAdapter() != null) {
			((CursorAdapter) resultsList.getAdapter()).changeCursor(null);
		}
	}

	private class SearchResultAdapter extends CursorAdapter {

		private ArrayList<App> apps;

		public SearchResultAdapter(Context context, Cursor c, int flags) {
			super(context, c, flags);
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			View view = getLayoutInflater().inflate(R.layout.part_detail_list_item_type_7, null);
			// The looked-up views are cached in a ViewHolder tag, so bindView avoids repeated
			// findViewById calls on reused rows.
			ViewHolder holder = new ViewHolder();
			holder.name = (TextView) view.findViewById(R.id.name);
			holder.dates = (TextView) view.findViewById(R.id.dates);
			holder.icon = (ImageView) view.findViewById(R.id.icon);

			view.setTag(holder);
			return view;
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			// bindView relies on the holder that newView attached to the row.
			ViewHolder holder = (ViewHolder) view.getTag();
			App app = App.getAppFromCursor(cursor);

			holder.name.setText(app.title);

			AppEventRepository appEventRepository = ValrerenContext.getInstance().getDatabaseManager().getAppEventRepository();
			// Runs one event lookup for each bound row; the dates text is cleared when no event
			// exists, so a reused row shows no other app's dates.
			AppEvent event = appEventRepository.findOneByAppId(app.id);
			if (event != null) {
				holder.dates.setText(DateHelper.formatDate2(getApplicationContext(), event.dateFrom, "dd/MM/yyyy", event.timezone) + " - "
						+ DateHelper.formatDate2(getBaseContext(), event.dateTo, "dd/MM/yyyy", event.timezone));
			} else {
				holder.dates.setText("");
			}

			// The row icon shows the app's horizontal photo with a bordered transformation, and
			// fit() sizes it to the view.
			Picasso.get().load(app.horizontal_photo_url).transform(new BitmapBorderTransformation(Tools.dpToPx(getBaseContext(), 1), Tools.dpToPx(getBaseContext(), 11), Color.parseColor("#C2C2C2"))).fit().into(holder.icon);

		}

		/**
		 * Holds the row views that newView looks up once.
		 */
		private class ViewHolder {
			public TextView name;
			public TextView dates;
			public ImageView icon;
			public Button open;
			public Button download;

		}
	}
}
