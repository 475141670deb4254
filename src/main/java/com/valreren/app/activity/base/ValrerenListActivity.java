/*
 * Lists a section's items through a ValrerenListFragment whose arguments carry the section id and
 * the category from HomeActivity. Tag and day choices are stored in the tag manager under the
 * screen's "section_type" extra, so they outlive the screen. Each choice rewrites its header and
 * makes the fragment reload. A picked item opens in the detail pane when the layout has
 * R.id.detail_fragment, otherwise through the subclass's initIntent. Subclasses supply the
 * fragment, the filter adapters and the detail hooks.
 */
package com.valreren.app.activity.base;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.valreren.app.R;
import com.valreren.app.activity.HomeActivity;
import com.valreren.app.adapter.DayMenuAdapter;
import com.valreren.app.adapter.TagMenuAdapter;
import com.valreren.app.fragment.ValrerenDetailFragment;
import com.valreren.app.fragment.ValrerenListFragment;
import com.valreren.app.fragment.base.ValrerenBaseFragment;
import com.valreren.app.model.Section;

import java.util.Date;

/**
 * List screen: a ValrerenListFragment in R.id.list_fragment, optional day and tag filter menus
 * (headers R.id.active_day_layout / R.id.active_tag_layout), and the detail of a picked item either
 * in R.id.detail_fragment (two panes) or in its own activity.
 */
public abstract class ValrerenListActivity extends ValrerenDrawerActivity implements ValrerenListFragment.OnItemSelectedListener {

    /**
     * Set in onCreate, either to the restored fragment or to the new one, before the filters,
     * dialogs and onResume use it.
     */
    protected ValrerenListFragment listFragment;
    private ListAdapter tagAdapter;
    private DayMenuAdapter daysAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager has already reattached the list fragment with its
        // old arguments, so a new one is built only when none is found.
        listFragment = retrieveAttachedListFragment();
        if (listFragment == null) {
            Fragment fragment = getListFragment();
            Bundle arguments = new Bundle();
            // Arguments are set before the fragment is added, so they are in place when it is
            // attached.
            setFragmentArguments(arguments);
            fragment.setArguments(arguments);
            getSupportFragmentManager().beginTransaction().add(R.id.list_fragment, fragment).commit();
            // The cast requires getListFragment to return a ValrerenListFragment.
            listFragment = (ValrerenListFragment) fragment;
        }
        // Both menus come after listFragment is set, because their dialog callbacks reload it.
        initTagMenu();
        initDayMenu();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The active tag may have been chosen elsewhere (a tag of a detail); the fragment's own
        // onResume then lists with it.
        applyTagFilter();
    }

    @Override
    protected int getContentViewLayout() {
        return R.layout.activity_list;
    }

    protected abstract Fragment getListFragment();

    protected abstract ListAdapter getTagAdapter();

    protected abstract DayMenuAdapter getDaysAdapter();

    protected abstract void initIntent(AdapterView<?> parent, View view, int position, long id);

    protected abstract void populateArguments(Bundle arguments, AdapterView<?> parent, View view, int position, long id);

    protected abstract ValrerenDetailFragment getDetailFragment();

    /**
     * Arguments of the list fragment: the section and the category it is limited to.
     */
    protected void setFragmentArguments(Bundle arguments) {
        Section section = getSection();
        if (section != null) {
            arguments.putString(ValrerenListFragment.SECTION_ID, section.id);
        }
        // Put even when the extra is absent, so the fragment then reads a null category.
        arguments.putString(ValrerenBaseFragment.ARG_CATEGORY_ID, getIntent().getStringExtra(HomeActivity.CATEGORY_ID));
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Two-pane mode is detected only by whether the inflated layout has the detail container.
        if (findViewById(R.id.detail_fragment) != null) {
            initDetail(parent, view, position, id);
        } else {
            initIntent(parent, view, position, id);
        }
    }

    protected void initDetail(AdapterView<?> parent, View view, int position, long id) {
        ValrerenDetailFragment detailFragment = getDetailFragment();
        // A null detail fragment makes a pick in two-pane mode do nothing.
        if (detailFragment != null) {
            Bundle arguments = new Bundle();
            populateArguments(arguments, parent, view, position, id);
            detailFragment.setArguments(arguments);
            // replace swaps out any earlier detail. No back-stack entry is added, so back does not
            // return to the previous detail.
            getSupportFragmentManager().beginTransaction().replace(R.id.detail_fragment, detailFragment).commit();
        }
    }

    /**
     * Intent for a detail screen of this section, opened without its own drawer.
     */
    protected Intent getDetailIntent(Context context, Class<?> detailClass) {
        Intent intent = new Intent(context, detailClass);
        Section section = getSection();
        if (section != null) {
            intent.putExtra("section_id", section.id);
        }
        // The detail screen then shows a back arrow and a locked drawer.
        intent.putExtra(ACTIVE_DRAWER, false);
        return intent;
    }

    protected ValrerenListFragment getObjectListFragment() {
        return listFragment;
    }

    protected ValrerenListFragment retrieveAttachedListFragment() {
        return (ValrerenListFragment) getSupportFragmentManager().findFragmentById(R.id.list_fragment);
    }

    protected String getFilterTagDefaultTitle() {
        return getString(R.string.filter_by_tag);
    }

    /**
     * Rebuilds the tag menu from getTagAdapter(); hidden when tags are off or there is no tag
     * to pick.
     */
    protected void initTagMenu() {
        // With tags off, getTagAdapter is not called at all.
        tagAdapter = isTagsEnabled() ? getTagAdapter() : null;
        View header = findViewById(R.id.active_tag_layout);
        if (header == null) {
            return;
        }
        if (tagAdapter == null) {
            header.setVisibility(View.GONE);
            return;
        }
        // One entry or none leaves nothing to choose, so the header is hidden. For example, a
        // count of 1 gives GONE and a count of 3 gives VISIBLE.
        header.setVisibility(tagAdapter.getCount() > 1 ? View.VISIBLE : View.GONE);
        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(ValrerenListActivity.this)
                        .setTitle(getFilterTagDefaultTitle())
                        .setAdapter(tagAdapter, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                TagMenuAdapter.TagMenuAdapterInterface tag = (TagMenuAdapter.TagMenuAdapterInterface) tagAdapter.getItem(which);
                                // The choice is stored per section type, so it still holds when
                                // the screen is recreated or reopened.
                                valrerenContext.getTagManager().setActiveTag(getSectionType(), tag.getId());
                                applyTagFilter();
                                // applyTagFilter has already updated the fragment's filters and
                                // the header, so the reload uses the new tag.
                                listFragment.updateList();
                            }
                        })
                        .show();
            }
        });
        updateTagHeader();
    }

    private void applyTagFilter() {
        // No active tag means the tag key is removed from the fragment's filters, and the list is
        // no longer limited to a tag.
        String tagId = valrerenContext.getTagManager().getActiveTag(getSectionType());
        if (tagId != null) {
            listFragment.initTagFilter(tagId);
        } else {
            listFragment.filters.remove(ValrerenListFragment.FILTER_TYPE_TAG);
        }
        updateTagHeader();
    }

    private void updateTagHeader() {
        View header = findViewById(R.id.active_tag_layout);
        if (!(header instanceof TextView) || tagAdapter == null) {
            return;
        }
        String title = getFilterTagDefaultTitle();
        String tagId = valrerenContext.getTagManager().getActiveTag(getSectionType());
        // Scans every entry. The default title stays when the active tag is not among them; for
        // example, a tag chosen for another category shows "filter by tag".
        for (int i = 0; i < tagAdapter.getCount(); i++) {
            TagMenuAdapter.TagMenuAdapterInterface tag = (TagMenuAdapter.TagMenuAdapterInterface) tagAdapter.getItem(i);
            if (tagId != null && tagId.equals(tag.getId())) {
                title = tag.getName();
            }
        }
        ((TextView) header).setText(title);
    }

    /**
     * The day menu: 0 is every day, else the midnight of the day to list.
     */
    private void initDayMenu() {
        daysAdapter = isDaysEnabled() ? getDaysAdapter() : null;
        View header = findViewById(R.id.active_day_layout);
        if (header == null) {
            return;
        }
        if (daysAdapter == null) {
            header.setVisibility(View.GONE);
            return;
        }
        header.setVisibility(daysAdapter.getCount() > 1 ? View.VISIBLE : View.GONE);
        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(ValrerenListActivity.this)
                        .setTitle(R.string.filter_by_day)
                        .setAdapter(daysAdapter, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The adapter's items are Long values: 0 stands for every day,
                                // anything else for a day's midnight in milliseconds.
                                valrerenContext.getTagManager().setActiveDay(getSectionType(), (Long) daysAdapter.getItem(which));
                                updateDayHeader();
                                listFragment.updateList();
                            }
                        })
                        .show();
            }
        });
        updateDayHeader();
    }

    private void updateDayHeader() {
        View header = findViewById(R.id.active_day_layout);
        if (header instanceof TextView) {
            // A null or 0 day shows the default title; any other value is shown as that day's date
            // in the device's medium format.
            Long day = valrerenContext.getTagManager().getActiveDay(getSectionType());
            ((TextView) header).setText(day == null || day == 0
                    ? getString(R.string.filter_by_day)
                    : DateFormat.getMediumDateFormat(this).format(new Date(day)));
        }
    }

    private String getSectionType() {
        // Key under which the tag manager keeps the active tag and day, so screens with the same
        // section type share their filters.
        return getIntent().getStringExtra("section_type");
    }
}
