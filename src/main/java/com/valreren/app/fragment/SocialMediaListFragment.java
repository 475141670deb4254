/*
 * Lists the current event's social media entries, with free-text search. Each updateList call
 * queries the repository using the shared filters map and pushes the result into the adapter that
 * getAdapter created. Tag filters are ignored.
 */
package com.valreren.app.fragment;

import android.widget.ListAdapter;

import com.valreren.app.adapter.SocialMediaListAdapter;
import com.valreren.app.adapter.base.BaseListAdapter;
import com.valreren.app.filter.Filter;
import com.valreren.app.filter.SearchFilter;
import com.valreren.app.model.SocialMedia;

import java.util.List;

public class SocialMediaListFragment extends ValrerenListFragment {

    @Override
    protected Filter getQueryFilter(String query) {
        return new SearchFilter(query);
    }

    @Override
    public void updateList() {
        BaseListAdapter adapter = (BaseListAdapter) listView.getAdapter();
        List<SocialMedia> socialMediaList = valrerenContext.getDatabaseManager().getSocialMediaRepository().getAllByFilter(valrerenContext.getCurrentAppEvent().id, filters);
        adapter.setItems(socialMediaList);
        // notifyDataSetChanged makes the ListView rebind its rows to the items just set.
        adapter.notifyDataSetChanged();
    }

    /**
     * Left empty, so a tag passed in never narrows this list.
     */
    @Override
    public void initTagFilter(String tag) {}

    @Override
    protected ListAdapter getAdapter() {
        return new SocialMediaListAdapter(getActivity());
    }

    @Override
    protected boolean hasSearch() {
        return true;
    }
}
