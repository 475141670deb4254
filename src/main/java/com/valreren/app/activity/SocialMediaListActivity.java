/*
 * Configures the shared list screen for social media: a SocialMediaListFragment with no tag or day
 * menus, and detail handling in two forms. initIntent opens the entry's url in whatever app
 * handles ACTION_VIEW, while populateArguments gives the detail fragment only the entry's id. Task
 * results are ignored.
 */
package com.valreren.app.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.valreren.app.activity.base.ValrerenListActivity;
import com.valreren.app.adapter.DayMenuAdapter;
import com.valreren.app.api.exception.ApiException;
import com.valreren.app.fragment.SocialMediaDetailFragment;
import com.valreren.app.fragment.SocialMediaListFragment;
import com.valreren.app.fragment.ValrerenDetailFragment;
import com.valreren.app.model.SocialMedia;

/**
 * Lists the event's social media; on phones an entry opens its URL straight away, in two panes
 * through its detail fragment, which does the same.
 */
public class SocialMediaListActivity extends ValrerenListActivity {

    /**
     * Null adapters go with the false flags below; the tag and day menus are switched off.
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
        return new SocialMediaListFragment();
    }

    @Override
    protected void initIntent(AdapterView<?> adapterView, View view, int position, long id) {
        // The row is cast to SocialMedia, so the list must hold only SocialMedia items; its url
        // string becomes the view intent's data.
        SocialMedia socialMedia = (SocialMedia) adapterView.getItemAtPosition(position);
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(socialMedia.url)));
    }

    @Override
    protected void populateArguments(Bundle args, AdapterView<?> adapterView, View view, int position, long id) {
        args.putString("id", ((SocialMedia) adapterView.getItemAtPosition(position)).id);
    }

    @Override
    protected ValrerenDetailFragment getDetailFragment() {
        return new SocialMediaDetailFragment();
    }

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return true;
    }

    /**
     * Left empty, so this screen reacts to no task result.
     */
    @Override
    public void onTaskFinished(Integer taskId, Object result, ApiException exception) {

    }
}
