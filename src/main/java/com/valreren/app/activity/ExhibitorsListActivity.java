/*
 * Fits the shared list/detail screen of ValrerenListActivity to exhibitors. It offers a tag menu
 * scoped by an optional category id, turns off the days menu, and uses ExhibitorListFragment and
 * ExhibitorDetailFragment. A tapped exhibitor either starts ExhibitorDetailActivity or fills the
 * detail fragment's arguments with the exhibitor's id.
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
import com.valreren.app.fragment.ExhibitorDetailFragment;
import com.valreren.app.fragment.ExhibitorListFragment;
import com.valreren.app.model.Exhibitor;

public class ExhibitorsListActivity extends ValrerenListActivity {

    @Override
    protected ListAdapter getTagAdapter() {
        TagMenuAdapter tagMenuAdapter = new TagMenuAdapter(this);
        // With a category id, only the current event's exhibitor tags in that category are listed;
        // with null, every exhibitor tag of the event is listed.
        String parentId = getIntent().getStringExtra(HomeActivity.CATEGORY_ID);
        if(parentId != null) {
            tagMenuAdapter.setItems(valrerenContext.getDatabaseManager().getTag2ExhibitorRepository().findAllTag2ByCategory(valrerenContext.getCurrentAppEvent().id, parentId));
        } else {
            tagMenuAdapter.setItems(valrerenContext.getDatabaseManager().getTag2ExhibitorRepository().findAllTag2(valrerenContext.getCurrentAppEvent().id));
        }
        tagMenuAdapter.notifyDataSetChanged();
        return tagMenuAdapter;
    }

    @Override
    protected DayMenuAdapter getDaysAdapter() {
        // This returns null to match isDaysEnabled returning false.
        return null;

    }

    @Override
    public boolean isDaysEnabled() {
        return false;
    }

    @Override
    protected Fragment getListFragment() {
        return new ExhibitorListFragment();
    }

    @Override
    protected void initIntent(AdapterView<?> adapterView, View view, int i, long l) {
        // Passes this screen's category id on to the detail activity as it is, along with the
        // exhibitor's id under "id".
        Intent intent = getDetailIntent(this, ExhibitorDetailActivity.class);
        Exhibitor exhibitor = (Exhibitor) adapterView.getAdapter().getItem(i);
        intent.putExtra("id", exhibitor.id);
        intent.putExtra(HomeActivity.CATEGORY_ID, getIntent().getStringExtra(HomeActivity.CATEGORY_ID));
        startActivity(intent);
    }

    @Override
    protected void populateArguments(Bundle args, AdapterView<?> adapterView, View view, int i, long l) {
        Exhibitor exhibitor = (Exhibitor) adapterView.getAdapter().getItem(i);
        // The "id" key matches the one initIntent uses, so both detail paths read the same
        // argument.
        args.putString("id", exhibitor.id);
    }

    @Override
    protected ValrerenDetailFragment getDetailFragment() {
        return new ExhibitorDetailFragment();
    }

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return true;
    }

    @Override
    public boolean isTagsEnabled() {
        return true;
    }

    /**
     * Task results are ignored on this screen.
     */
    @Override
    public void onTaskFinished(Integer taskId, Object result, ApiException exception) {

    }
}
