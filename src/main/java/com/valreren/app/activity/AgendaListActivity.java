/*
 * Agenda list with day and tag filters. Selecting a row shows the item in the embedded detail pane
 * when the layout has one, or else starts AgendaDetailActivity. The tag menu is loaded from the
 * tag repository for the current event, and narrowed by category when the launching intent carries
 * one. One package name swaps the default filter titles for group wording.
 */
package com.valreren.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.valreren.app.R;
import com.valreren.app.activity.base.ValrerenListActivity;
import com.valreren.app.adapter.DayMenuAdapter;
import com.valreren.app.adapter.TagMenuAdapter;
import com.valreren.app.api.exception.ApiException;
import com.valreren.app.fragment.AgendaDetailFragment;
import com.valreren.app.fragment.AgendaListFragment;
import com.valreren.app.fragment.ValrerenDetailFragment;
import com.valreren.app.model.AgendaItem;

public class AgendaListActivity extends ValrerenListActivity {

    /**
     * Task results are ignored here, and the superclass handler is not called.
     */
    @Override
    public void onTaskFinished(Integer taskType, Object result, ApiException e) {

    }

    @Override
    protected String getFilterTagDefaultTitle() {
        // Compared with the running package, so the group wording appears only in that one build.
        if (getApplicationContext().getPackageName().equals("com.valreren.hpgraphicevents")){
            return "Filter by group";
        }else{
            return super.getFilterTagDefaultTitle();
        }
    }

    protected ListAdapter getTagAdapter() {
        final AgendaTagMenuAdapter adapter = new AgendaTagMenuAdapter(this);
        String categoryId = getIntent().getStringExtra(HomeActivity.CATEGORY_ID);
        // With a category id the tags are fetched by category; without one, all tags of the
        // current event are listed.
        if (categoryId != null) {
            adapter.setItems(valrerenContext.getDatabaseManager().getTag2AgendaItemRepository().findAllTag2ByCategory(
                    valrerenContext.getCurrentAppEvent().id,
                    categoryId));
        } else {
            adapter.setItems(valrerenContext.getDatabaseManager().getTag2AgendaItemRepository().findAllTag2(
                    valrerenContext.getCurrentAppEvent().id));
        }

        adapter.notifyDataSetChanged();
        return adapter;
    }

    /**
     * A non-static inner class, so it can reach the activity's getApplicationContext for the same
     * package check.
     */
    public class AgendaTagMenuAdapter extends TagMenuAdapter {

        public AgendaTagMenuAdapter(Context context) {
            super(context);
        }

        @Override
        protected String getDefaultAllTagsName() {
            if (getApplicationContext().getPackageName().equals("com.valreren.hpgraphicevents")){
                return "All groups";
            }else{
                return super.getDefaultAllTagsName();
            }
        }
    }

    @Override
    protected DayMenuAdapter getDaysAdapter() {
        return new DayMenuAdapter(this);
    }

    @Override
    protected Fragment getListFragment() {
        return new AgendaListFragment();
    }

    @Override
    public void onItemSelected(AdapterView<?> adapter, View view, int position, long id) {
        // Rows that are not AgendaItem entries are ignored, and no detail opens for them.
        if (!(adapter.getItemAtPosition(position) instanceof AgendaItem)){
            return;
        }
        // When the current layout contains detail_fragment, the detail is shown in place: it is
        // added the first time and replaced on later selections, with no new activity.
        if (findViewById(R.id.detail_fragment) != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            Fragment fragment = fragmentManager.findFragmentById(R.id.detail_fragment);
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            Bundle arguments = new Bundle();
            arguments.putString("id", ((AgendaItem) adapter.getAdapter().getItem(position)).id);
            AgendaDetailFragment fragmentDetail = new AgendaDetailFragment();
            fragmentDetail.setArguments(arguments);
            if (fragment == null) {
                transaction.add(R.id.detail_fragment, fragmentDetail);
            } else {
                transaction.replace(R.id.detail_fragment, fragmentDetail);
            }
            transaction.commit();
        } else {
            initIntent(adapter, view, position, id);
        }
    }

    @Override
    protected void initIntent(AdapterView<?> adapter, View view, int position, long id) {
        Intent detailIntent = getDetailIntent(this, AgendaDetailActivity.class);
        // Passes the item id plus this activity's category id, matching the extras
        // AgendaDetailActivity reads.
        detailIntent.putExtra("id", ((AgendaItem) adapter.getAdapter().getItem(position)).id);
        detailIntent.putExtra(HomeActivity.CATEGORY_ID, getIntent().getStringExtra(HomeActivity.CATEGORY_ID));
        startActivity(detailIntent);
    }

    @Override
    protected void populateArguments(Bundle arguments, AdapterView<?> adapter, View view, int position, long id) {
        // Only the item id goes into the fragment arguments.
        arguments.putString("id", ((AgendaItem) adapter.getAdapter().getItem(position)).id);
    }

    @Override
    protected ValrerenDetailFragment getDetailFragment() {
        return new AgendaDetailFragment();
    }

    @Override
    protected int getContentViewLayout() {
        return R.layout.activity_list_agenda;
    }

    /**
     * Enables the day menu, the tag menu and the up button for this screen.
     */
    @Override
    public boolean isDaysEnabled() {
        return true;
    }

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return true;
    }

    @Override
    public boolean isTagsEnabled() {
        return true;
    }

}
