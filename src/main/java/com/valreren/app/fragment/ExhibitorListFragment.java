/*
 * Lists the exhibitors of the current event, filtered by the shared filters map. It adds typed
 * search through SearchFilter and tag filtering through Tag2Filter over the tag-to-exhibitor
 * repository. The base class adds the category filter.
 */
package com.valreren.app.fragment;

import android.widget.ListAdapter;

import com.valreren.app.adapter.ExhibitorListAdapter;
import com.valreren.app.adapter.base.BaseListAdapter;
import com.valreren.app.filter.Filter;
import com.valreren.app.filter.SearchFilter;
import com.valreren.app.filter.Tag2Filter;

public class ExhibitorListFragment extends ValrerenListFragment {

    @Override
    protected boolean hasSearch() {
        return true;
    }

    @Override
    protected Filter getQueryFilter(String newText) {
        return new SearchFilter(newText);
    }

    @Override
    public void initTagFilter(String tagId) {
        // Any earlier tag filter is replaced, because the map keeps one filter per key.
        filters.put(FILTER_TYPE_TAG,new Tag2Filter(valrerenContext.getDatabaseManager().getTag2ExhibitorRepository(),tagId));
    }

    @Override
    public void updateList() {
        BaseListAdapter baseListAdapter= (BaseListAdapter) this.baseListAdapter;
        // Re-queries all exhibitors of the current event with every filter in the map, then
        // notifies the adapter so the empty-state observer runs.
        baseListAdapter.setItems(valrerenContext.getDatabaseManager().getExhibitorRepository().getAllByFilter(valrerenContext.getCurrentAppEvent().id,filters));
        baseListAdapter.notifyDataSetChanged();
    }

    @Override
    protected ListAdapter getAdapter() {
        // The category id from the fragment arguments goes to the adapter, and it may be null.
        String categoryId=getArguments().getString(ARG_CATEGORY_ID);
        return new ExhibitorListAdapter(getActivity(), categoryId);
    }
}
