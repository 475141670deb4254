/*
 * Lists the maps of the current event, narrowed by the base class's filters map. A search query
 * becomes a SearchFilter, and a tag id becomes a Tag2Filter over the map-tag links. updateList
 * reloads the adapter with the filtered maps. The adapter is built with the category id taken from
 * the fragment's arguments.
 */
package com.valreren.app.fragment;

import android.widget.ListAdapter;

import com.valreren.app.adapter.MapListAdapter;
import com.valreren.app.adapter.base.BaseListAdapter;
import com.valreren.app.filter.Filter;
import com.valreren.app.filter.SearchFilter;
import com.valreren.app.filter.Tag2Filter;

public class MapListFragment extends ValrerenListFragment {

    @Override
    protected Filter getQueryFilter(String query) {
        return new SearchFilter(query);
    }

    @Override
    public void initTagFilter(String tagId) {
        filters.put(FILTER_TYPE_TAG, new Tag2Filter(valrerenContext.getDatabaseManager().getTag2MapRepository(), tagId));
    }

    @Override
    public void updateList() {
        BaseListAdapter adapter = (BaseListAdapter) listView.getAdapter();
        // Every filter currently in the map is applied; the adapter is notified so the list
        // redraws.
        adapter.setItems(valrerenContext.getDatabaseManager().getMapRepository().getAllByFilter(
                valrerenContext.getCurrentAppEvent().id, filters));
        adapter.notifyDataSetChanged();
    }

    @Override
    protected ListAdapter getAdapter() {
        String categoryId = getArguments().getString(ARG_CATEGORY_ID);
        return new MapListAdapter(getActivity(), categoryId);
    }

    @Override
    protected boolean hasSearch() {
        return true;
    }
}
