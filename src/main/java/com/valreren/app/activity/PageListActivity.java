/*
 * Shows the pages of the current event as a list with a detail view, optionally narrowed by a
 * category passed in the intent under CATEGORY_ID. The tag menu is filled from the Tag2Page
 * repository, by category when one is given and for the whole event otherwise; the day menu is
 * disabled. Tapping a page opens PageDetailActivity with the page id and the same category, with
 * the drawer turned off. The fragment path passes the id in a bundle instead.
 */
package com.valreren.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.valreren.app.activity.base.ValrerenDrawerActivity;
import com.valreren.app.activity.base.ValrerenListActivity;
import com.valreren.app.adapter.DayMenuAdapter;
import com.valreren.app.adapter.TagMenuAdapter;
import com.valreren.app.api.exception.ApiException;
import com.valreren.app.fragment.ValrerenDetailFragment;
import com.valreren.app.fragment.PageDetailFragment;
import com.valreren.app.fragment.PageListFragment;
import com.valreren.app.model.Page;

public class PageListActivity extends ValrerenListActivity {

    @Override
    protected ListAdapter getTagAdapter() {
        TagMenuAdapter tagMenuAdapter = new TagMenuAdapter(this);
        String category_id = getIntent().getStringExtra(HomeActivity.CATEGORY_ID);

        // With a category extra, only tags linked to that category's pages are offered; without
        // one, all tags of the current event are offered. Both branches need a current event.
        if (category_id != null) {


            tagMenuAdapter.setItems(valrerenContext.getDatabaseManager().getTag2PageRepository().findAllTag2ByCategory(valrerenContext.getCurrentAppEvent().id, category_id));
        } else {
            tagMenuAdapter.setItems(valrerenContext.getDatabaseManager().getTag2PageRepository().findAllTag2(valrerenContext.getCurrentAppEvent().id));
        }


        tagMenuAdapter.notifyDataSetChanged();

        return tagMenuAdapter;
    }

    @Override
    protected DayMenuAdapter getDaysAdapter() {
        return null;
    }

    @Override
    protected Fragment getListFragment() {
        return new PageListFragment();
    }

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return true;
    }

    @Override
    protected void initIntent(AdapterView<?> adapterView, View view, int position, long id) {
        Intent intent = new Intent(this, PageDetailActivity.class);

        intent.putExtra("id", ((Page) adapterView.getAdapter().getItem(position)).id);
        // Forwards the same category extra, possibly null, so the detail screen receives the same
        // category context.
        intent.putExtra(HomeActivity.CATEGORY_ID, getIntent().getStringExtra(HomeActivity.CATEGORY_ID));
        // Tells the detail screen not to enable the navigation drawer.
        intent.putExtra(ValrerenDrawerActivity.ACTIVE_DRAWER, false);

        startActivity(intent);
    }

    @Override
    protected void populateArguments(Bundle bundle, AdapterView<?> adapterView, View view, int position, long id) {
        // Same "id" key as the extra in initIntent, so the detail fragment and the activity read
        // the page id the same way.
        bundle.putString("id", ((Page) adapterView.getAdapter().getItem(position)).id);
    }

    @Override
    protected ValrerenDetailFragment getDetailFragment() {
        return new PageDetailFragment();
    }

    @Override
    public boolean isTagsEnabled() {
        return true;
    }

    @Override
    public boolean isDaysEnabled() {
        return false;
    }

    @Override
    public void onTaskFinished(Integer taskType, Object result, ApiException exception) {

    }
}
