/*
 * Lists videos with a tag filter and no day filter. Picking a video does not show a detail: its
 * URL goes to whichever app handles ACTION_VIEW. The tag menu is filled from the tag-to-video
 * repository of the current app event, narrowed to the category passed from HomeActivity when the
 * intent carries one. Clicks go straight to initIntent and skip the base class's two-pane check,
 * so a click never reaches getDetailFragment or populateArguments.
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
import com.valreren.app.adapter.TagMenuAdapter;
import com.valreren.app.api.exception.ApiException;
import com.valreren.app.fragment.ValrerenDetailFragment;
import com.valreren.app.fragment.VideoListFragment;
import com.valreren.app.model.Video;

/**
 * Lists videos, filterable by tags; a video has no detail screen, it opens in the app that plays
 * its URL.
 */
public class VideoListActivity extends ValrerenListActivity {

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // Replaces the base choice between a detail pane and a new screen, so every pick leaves
        // the app's own screens.
        initIntent(adapterView, view, position, id);
    }

    @Override
    protected ListAdapter getTagAdapter() {
        TagMenuAdapter tagMenuAdapter = new TagMenuAdapter(this);
        // A null category means the screen was not opened for one, so every tag of the event is
        // offered.
        String categoryId = getIntent().getStringExtra(HomeActivity.CATEGORY_ID);
        if (categoryId != null) {
            tagMenuAdapter.setItems(valrerenContext.getDatabaseManager().getTag2VideoRepository().findAllTag2ByCategory(valrerenContext.getCurrentAppEvent().id, categoryId));
        } else {
            tagMenuAdapter.setItems(valrerenContext.getDatabaseManager().getTag2VideoRepository().findAllTag2(valrerenContext.getCurrentAppEvent().id));
        }
        tagMenuAdapter.notifyDataSetChanged();
        return tagMenuAdapter;
    }

    @Override
    protected DayMenuAdapter getDaysAdapter() {
        // Not called while isDaysEnabled is false; a null adapter would also leave the day header
        // hidden.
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
        return new VideoListFragment();
    }

    @Override
    protected void initIntent(AdapterView<?> adapterView, View view, int position, long id) {
        // The cast relies on the list fragment's adapter holding a Video at each position.
        Video video = (Video) adapterView.getItemAtPosition(position);
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(video.url)));
    }

    @Override
    protected void populateArguments(Bundle args, AdapterView<?> adapterView, View view, int position, long id) {
    }

    @Override
    protected ValrerenDetailFragment getDetailFragment() {
        return null;
    }

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return true;
    }

    @Override
    public void onTaskFinished(Integer taskId, Object result, ApiException exception) {

    }
}
