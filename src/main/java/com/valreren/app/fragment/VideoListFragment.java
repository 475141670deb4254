/*
 * Lists the current event's videos, with search and tag filtering. initTagFilter adds a Tag2Filter
 * over the tag-to-video table to the shared filters. updateList then queries again with every
 * filter and refreshes the adapter.
 */
package com.valreren.app.fragment;

import android.widget.ListAdapter;

import com.valreren.app.adapter.VideoListAdapter;
import com.valreren.app.adapter.base.BaseListAdapter;
import com.valreren.app.filter.Filter;
import com.valreren.app.filter.SearchFilter;
import com.valreren.app.filter.Tag2Filter;

import java.util.List;

public class VideoListFragment extends ValrerenListFragment {

    @Override
    protected Filter getQueryFilter(String query) {
        return new SearchFilter(query);
    }

    @Override
    public void updateList() {
        BaseListAdapter adapter = (BaseListAdapter) listView.getAdapter();
        List videoList = valrerenContext.getDatabaseManager().getVideoRepository().getAllByFilter(valrerenContext.getCurrentAppEvent().id, filters);
        adapter.setItems(videoList);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void initTagFilter(String tag) {
        filters.put(FILTER_TYPE_TAG, new Tag2Filter(valrerenContext.getDatabaseManager().getTag2VideoRepository(), tag));
    }

    @Override
    protected ListAdapter getAdapter() {
        // The category id from the fragment arguments goes to the adapter, so the arguments must
        // be set before the adapter is created.
        String categoryId = getArguments().getString(ARG_CATEGORY_ID);
        return new VideoListAdapter(getActivity(), categoryId);
    }

    @Override
    protected boolean hasSearch() {
        return true;
    }
}
