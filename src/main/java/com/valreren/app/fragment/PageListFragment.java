/*
 * Lists the pages of the current event, with free-text search. The adapter is built with the
 * category id from the fragment arguments, and updateList refills it from the page repository for
 * the current event and the active filters, then refreshes the list.
 */
package com.valreren.app.fragment;

import android.widget.ListAdapter;

import com.valreren.app.adapter.PageListAdapter;
import com.valreren.app.adapter.base.BaseListAdapter;
import com.valreren.app.filter.Filter;
import com.valreren.app.filter.SearchFilter;

/**
 * Pages list fragment
 */
public class PageListFragment extends ValrerenListFragment {

    /**
     * Tags are not used for pages; the given tag is ignored.
     */
    @Override
    public void initTagFilter(String tagToFilter) {

    }

    @Override
    protected Filter getQueryFilter(String query) {
        return new SearchFilter(query);
    }

    @Override
    public void updateList() {
        // Uses a local cast of the list view's adapter; the rows come from the repository for the
        // current event id with the active filters.
        BaseListAdapter baseListAdapter = ((BaseListAdapter) listView.getAdapter());
        baseListAdapter.setItems(valrerenContext.getDatabaseManager().getPageRepository()
                                         .getAllByFilter(valrerenContext.getCurrentAppEvent().id,filters));
        baseListAdapter.notifyDataSetChanged();
    }

    @Override
    protected ListAdapter getAdapter() {
        // The category id comes from the fragment arguments and may be null when the argument was
        // not set.
        String categoryId =
                getArguments().getString(ARG_CATEGORY_ID);
        return new PageListAdapter(getActivity(), categoryId);
    }

    @Override
    protected boolean hasSearch() {
        return true;
    }
}
