/*
 * Shows the current event's maps as a list with tag filtering, built on ValrerenListActivity: this
 * subclass supplies the tag adapter, the list and detail fragments, and the detail intent, and
 * turns days off and tags on. A category id in the launching intent narrows the tags and is passed
 * on to the detail screen.
 */
package com.valreren.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.valreren.app.activity.base.ValrerenListActivity;
import com.valreren.app.adapter.DayMenuAdapter;
import com.valreren.app.adapter.TagMenuAdapter;
import com.valreren.app.api.exception.ApiException;
import com.valreren.app.fragment.ValrerenDetailFragment;
import com.valreren.app.fragment.MapDetailFragment;
import com.valreren.app.fragment.MapListFragment;
import com.valreren.app.model.Map;

public class MapsListActivity extends ValrerenListActivity {

	@Override
	protected ListAdapter getTagAdapter() {
		TagMenuAdapter adapter= new TagMenuAdapter(this);
		// With a category id, only that category's tags are listed. Both queries dereference
		// getCurrentAppEvent(), so an event must be set.
		String categoryId = getIntent().getStringExtra(HomeActivity.CATEGORY_ID);
		if (categoryId != null){
			adapter.setItems(valrerenContext.getDatabaseManager().getTag2MapRepository().findAllTag2ByCategory(valrerenContext.getCurrentAppEvent().id,categoryId));
		} else {
			adapter.setItems(valrerenContext.getDatabaseManager().getTag2MapRepository().findAllTag2(valrerenContext.getCurrentAppEvent().id));
		}
		adapter.notifyDataSetChanged();
		return adapter;
	};

	@Override
	protected Fragment getListFragment() {		
		return new MapListFragment();
	}

	@Override
	protected void initIntent(AdapterView<?> parent, View view, int position,
			long id) {
		// The adapter's items are Map instances. Their id goes under "id", and the category id is
		// forwarded so the detail keeps the same filter.
		Intent detailIntent = getDetailIntent(this, MapsDetailActivity.class);		
		Object itemAtPosition = parent.getAdapter().getItem(position);
		detailIntent.putExtra("id",((Map) itemAtPosition).id);
		detailIntent.putExtra(HomeActivity.CATEGORY_ID, getIntent().getStringExtra(HomeActivity.CATEGORY_ID));
		startActivity(detailIntent);		
	}

	@Override
	protected void populateArguments(Bundle args, AdapterView<?> parent,
			View view, int position, long id) {
		Object itemAtPosition = parent.getAdapter().getItem(position);
		// Same "id" key as the detail intent, so the detail fragment and activity read the map the
		// same way.
		args.putString("id", ((Map) itemAtPosition).id);		
	}

	@Override
	protected ValrerenDetailFragment getDetailFragment() {
		return new MapDetailFragment();		
	}

	@Override
	protected DayMenuAdapter getDaysAdapter(){
		// Null is consistent with isDaysEnabled returning false.
		return null;
	};

	@Override
	public boolean isDaysEnabled() {
		return false;
	}

	@Override
	protected boolean isDisplayHomeAsUpEnabled() {		
		return true;
	}

	@Override
	public void onTaskFinished(Integer taskCode, Object response,
			ApiException e) {
		//Not for implement
		
	}

	@Override
	public boolean isTagsEnabled() {
		return true;
	}
}
