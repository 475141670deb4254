/*
 * Lists the current event's speakers through a cursor-backed adapter, with search and tag
 * filtering. initTagFilter stores a Tag2Filter over the tag-to-speaker table in the shared filters
 * map. updateList then runs a fresh cursor query with all filters and swaps the result into the
 * adapter.
 */
package com.valreren.app.fragment;

import android.database.Cursor;
import android.widget.CursorAdapter;
import android.widget.ListAdapter;

import com.valreren.app.adapter.SpeakerListAdapter;
import com.valreren.app.filter.Filter;
import com.valreren.app.filter.SearchFilter;
import com.valreren.app.filter.Tag2Filter;

public class SpeakerListFragment extends ValrerenListFragment {
    /**
     * Never assigned here, so the adapter starts with a null cursor until updateList supplies one.
     */
    Cursor cursor;

    @Override
    public void initTagFilter(String tag) {
        filters.put(FILTER_TYPE_TAG, new Tag2Filter(valrerenContext.getDatabaseManager().getTag2SpeakerRepository(), tag));
    }

    @Override
    protected Filter getQueryFilter(String query) {
        return new SearchFilter(query);
    }

    @Override
    public void updateList() {
        // list update
        CursorAdapter cursorAdapter = (CursorAdapter) baseListAdapter;
        Cursor speakersCursor = valrerenContext.getDatabaseManager().getSpeakerRepository().getAllByFilterCursor(valrerenContext.getCurrentAppEvent().id, filters);
        // CursorAdapter.changeCursor also closes the cursor it replaces.
        cursorAdapter.changeCursor(speakersCursor);
    }

    @Override
    protected ListAdapter getAdapter() {
        String categoryId = getArguments().getString(ARG_CATEGORY_ID);
        return new SpeakerListAdapter(getActivity(), cursor, 0, true, categoryId);
    }

    @Override
    protected boolean hasSearch() {
        return true;
    }
}
