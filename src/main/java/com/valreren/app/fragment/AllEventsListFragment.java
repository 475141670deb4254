/*
 * Lists app events not yet downloaded, ordered by start date and grouped by the app event manager,
 * with optional search and tag filters. On each call, updateList stores NotDownloadedFilter under
 * FILTER_CUSTOM in the shared filters map, queries the repository with all the filters and hands
 * the grouped result to the adapter.
 */
package com.valreren.app.fragment;

import android.widget.ListAdapter;

import com.valreren.app.adapter.AppEventAdapter;
import com.valreren.app.adapter.base.BaseListAdapter;
import com.valreren.app.filter.Filter;
import com.valreren.app.filter.QueryFilter;
import com.valreren.app.filter.SearchFilter;
import com.google.gson.Gson;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedList;

public class AllEventsListFragment extends ValrerenListFragment {

    /**
     * Adds its condition and the ordering only through the QueryBuilder overload; the Where-only
     * overload adds nothing.
     */
    private class NotDownloadedFilter extends Filter {

        @Override
        public String getValue() {
            return null;
        }

        @Override
        public void applyFilter(QueryBuilder queryBuilder, Where tWhere) throws SQLException {
            // Requires downloaded = false on top of any conditions already in the clause.
            tWhere.and(tWhere, tWhere.eq("downloaded", false));
            queryBuilder.orderBy("dateFrom", true);
        }

        @Override
        public void applyFilter(Where tWhere) throws SQLException {

        }

    }

    /**
     * Events carrying the tag; the tags column holds the event's tag names as a JSON array.
     */
    private static class TagFilter extends QueryFilter {

        TagFilter(String tag) {
            super(tag);
        }

        @Override
        public void applyFilter(QueryBuilder queryBuilder, Where tWhere) throws SQLException {
            applyFilter(tWhere);
        }

        @Override
        public void applyFilter(Where tWhere) throws SQLException {
            // The tag is JSON-encoded, so its quotes are part of the pattern and only whole names
            // match. For example, the tag music gives %"music"%, which matches ["music","art"] but
            // not ["musical"]. SelectArg binds the pattern as a query parameter.
            tWhere.and(tWhere, tWhere.like("tags", new SelectArg("%" + new Gson().toJson(getValue()) + "%")));
        }
    }

    @Override
    protected Filter getQueryFilter(String searchQuery) {
        return new SearchFilter(searchQuery);
    }

    @Override
    public void initTagFilter(String tag) {
        filters.put(FILTER_TYPE_TAG, new TagFilter(tag));
    }

    @Override
    public void updateList() {
        // Re-put on each call so the not-downloaded condition always takes part in the query.
        filters.put(FILTER_CUSTOM, new NotDownloadedFilter());
        ArrayList items = (ArrayList) valrerenContext.getDatabaseManager().getAppEventRepository().getAllByFilter(filters);

        LinkedList<Object> result = valrerenContext.getAppEventManager().groupEvents(items);

        // Reads back the adapter created by getAdapter.
        BaseListAdapter adapter = (BaseListAdapter) listView.getAdapter();

        adapter.setItems(result);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected ListAdapter getAdapter() {
        return new AppEventAdapter(getActivity());
    }

    @Override
    protected boolean hasSearch() {
        return true;
    }

}
