/*
 * Configures the shared list screen for speakers: a SpeakerListFragment, tag filters on, day
 * filters off. The tag menu is filled from the tag-to-speaker repository for the current event,
 * narrowed to the intent's category when one is given. Choosing a speaker either starts
 * SpeakerDetailActivity with its id and the same category, or fills the detail fragment's
 * arguments with the id alone.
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
import com.valreren.app.adapter.SpeakerListAdapter;
import com.valreren.app.adapter.TagMenuAdapter;
import com.valreren.app.api.exception.ApiException;
import com.valreren.app.fragment.SpeakerDetailFragment;
import com.valreren.app.fragment.SpeakerListFragment;
import com.valreren.app.fragment.ValrerenDetailFragment;

/**
 * Lists speakers, with tag filters limited to a category when the intent carries one.
 */
public class SpeakersListActivity extends ValrerenListActivity {

    @Override
    protected ListAdapter getTagAdapter() {
        TagMenuAdapter tagMenuAdapter = new TagMenuAdapter(this);
        String categoryId = getIntent().getStringExtra(HomeActivity.CATEGORY_ID);
        // Without a category extra every tag of the event is listed.
        if (categoryId != null) {
            tagMenuAdapter.setItems(valrerenContext.getDatabaseManager().getTag2SpeakerRepository().findAllTag2ByCategory(valrerenContext.getCurrentAppEvent().id, categoryId));
        } else {
            tagMenuAdapter.setItems(valrerenContext.getDatabaseManager().getTag2SpeakerRepository().findAllTag2(valrerenContext.getCurrentAppEvent().id));
        }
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
        return new SpeakerListFragment();
    }

    @Override
    protected void initIntent(AdapterView<?> adapterView, View view, int position, long id) {
        Intent intent = getDetailIntent(this, SpeakerDetailActivity.class);
        // The row comes from the SpeakerListAdapter by position, so the list's adapter must be
        // that class or the cast fails.
        intent.putExtra("id", ((SpeakerListAdapter) adapterView.getAdapter()).getItem(position).id);
        // Passing the category on lets SpeakerDetailActivity hand it to its fragment as
        // ARG_CATEGORY_ID; a missing one is passed as null.
        intent.putExtra(HomeActivity.CATEGORY_ID, getIntent().getStringExtra(HomeActivity.CATEGORY_ID));
        startActivity(intent);
    }

    @Override
    protected void populateArguments(Bundle args, AdapterView<?> adapterView, View view, int position, long id) {
        // Unlike initIntent, the category is not put into these arguments.
        args.putString("id", ((SpeakerListAdapter) adapterView.getAdapter()).getItem(position).id);
    }

    @Override
    protected ValrerenDetailFragment getDetailFragment() {
        return new SpeakerDetailFragment();
    }

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return true;
    }

    @Override
    public void onTaskFinished(Integer taskId, Object result, ApiException exception) {

    }
}
