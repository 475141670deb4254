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
import com.valreren.app.fragment.GenericItemDetailFragment;
import com.valreren.app.fragment.GenericItemListFragment;
import com.valreren.app.fragment.ValrerenDetailFragment;
import com.valreren.app.model.GenericItem;

/**
 * Lists the items of a generic section; its tag menu offers the section's own tags, or every tag
 * of the event when the section has none.
 */
public class GenericItemListActivity extends ValrerenListActivity {

    @Override
    protected ListAdapter getTagAdapter() {
        TagMenuAdapter tagMenuAdapter = new TagMenuAdapter(this);
        tagMenuAdapter.setItems(valrerenContext.getDatabaseManager().getGenericItemRepository().getAllTagsForFilter(
                getSection(), valrerenContext.getCurrentAppEvent().id,
                getIntent().getStringExtra(HomeActivity.CATEGORY_ID)));
        tagMenuAdapter.notifyDataSetChanged();
        return tagMenuAdapter;
    }

    @Override
    protected DayMenuAdapter getDaysAdapter() {
        return null;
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
    protected Fragment getListFragment() {
        return new GenericItemListFragment();
    }

    @Override
    protected void initIntent(AdapterView<?> adapterView, View view, int position, long id) {
        Intent intent = getDetailIntent(this, GenericItemDetailActivity.class);
        intent.putExtra("id", ((GenericItem) adapterView.getItemAtPosition(position)).id);
        intent.putExtra(HomeActivity.CATEGORY_ID, getIntent().getStringExtra(HomeActivity.CATEGORY_ID));
        startActivity(intent);
    }

    @Override
    protected void populateArguments(Bundle args, AdapterView<?> adapterView, View view, int position, long id) {
        args.putString("id", ((GenericItem) adapterView.getItemAtPosition(position)).id);
    }

    @Override
    protected ValrerenDetailFragment getDetailFragment() {
        return new GenericItemDetailFragment();
    }

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return true;
    }

    @Override
    public void onTaskFinished(Integer taskId, Object result, ApiException exception) {

    }
}
