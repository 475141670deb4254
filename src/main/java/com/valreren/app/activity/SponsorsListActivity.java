/*
 * Configures the shared list screen for sponsors with a SponsorListFragment and no tag or day
 * menus. Its list mixes group titles with Sponsor rows, so onItemSelected passes only Sponsor rows
 * on to the base handling. A chosen sponsor either starts SponsorDetailActivity with its id or
 * gives the detail fragment that id as an argument; task results are ignored.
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
import com.valreren.app.fragment.SponsorDetailFragment;
import com.valreren.app.fragment.SponsorListFragment;
import com.valreren.app.fragment.ValrerenDetailFragment;
import com.valreren.app.model.Sponsor;

/**
 * Lists sponsors grouped under their first tag; the list does its own grouping, so there are no
 * tag or day filters.
 */
public class SponsorsListActivity extends ValrerenListActivity {

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // The group titles between the sponsors are not selectable
        if (adapterView.getItemAtPosition(position) instanceof Sponsor) {
            super.onItemSelected(adapterView, view, position, id);
        }
    }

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
        return new SponsorListFragment();
    }

    @Override
    protected void initIntent(AdapterView<?> adapterView, View view, int position, long id) {
        Intent intent = getDetailIntent(this, SponsorDetailActivity.class);
        // The cast to Sponsor would fail on a group title row; onItemSelected lets only Sponsor
        // rows reach the base handling.
        intent.putExtra("id", ((Sponsor) adapterView.getItemAtPosition(position)).id);
        startActivity(intent);
    }

    @Override
    protected void populateArguments(Bundle args, AdapterView<?> adapterView, View view, int position, long id) {
        // Same id as initIntent; the detail fragment gets no category here.
        args.putString("id", ((Sponsor) adapterView.getItemAtPosition(position)).id);
    }

    @Override
    protected ValrerenDetailFragment getDetailFragment() {
        return new SponsorDetailFragment();
    }

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return true;
    }

    @Override
    public void onTaskFinished(Integer taskId, Object result, ApiException exception) {

    }
}
