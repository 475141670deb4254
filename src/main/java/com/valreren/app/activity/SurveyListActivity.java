/*
 * Configures the shared list screen for surveys with a SurveyListFragment and no tag or day menus.
 * A chosen survey either starts SurveyDetailActivity with its id or puts that id in the
 * SurveyDetailFragment's arguments; task results are ignored.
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
import com.valreren.app.api.exception.ApiException;
import com.valreren.app.fragment.SurveyDetailFragment;
import com.valreren.app.fragment.SurveyListFragment;
import com.valreren.app.fragment.ValrerenDetailFragment;
import com.valreren.app.model.Survey;

/**
 * Lists the surveys open now; no tag or day filters.
 */
public class SurveyListActivity extends ValrerenListActivity {

    /**
     * Null adapters match the false flags below.
     */
    @Override
    protected ListAdapter getTagAdapter() {
        return null;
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
        return false;
    }

    @Override
    protected Fragment getListFragment() {
        return new SurveyListFragment();
    }

    @Override
    protected void initIntent(AdapterView<?> adapterView, View view, int position, long id) {
        Intent intent = getDetailIntent(this, SurveyDetailActivity.class);
        // The row is cast to Survey, so every item in the list must be a Survey.
        intent.putExtra("id", ((Survey) adapterView.getItemAtPosition(position)).id);
        startActivity(intent);
    }

    @Override
    protected void populateArguments(Bundle args, AdapterView<?> adapterView, View view, int position, long id) {
        // The same id under the same "id" key that initIntent uses for the activity extra.
        args.putString("id", ((Survey) adapterView.getItemAtPosition(position)).id);
    }

    @Override
    protected ValrerenDetailFragment getDetailFragment() {
        return new SurveyDetailFragment();
    }

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return true;
    }

    /**
     * Left empty, so task results do not change this list.
     */
    @Override
    public void onTaskFinished(Integer taskId, Object result, ApiException exception) {

    }
}
