/*
 * Lists the current event's documents with search and tag filtering. getQueryFilter and
 * initTagFilter supply entries for the shared filters map. updateList queries the document
 * repository with the current event id and that map. It then swaps the results into the adapter
 * that getAdapter built with the category argument.
 */
package com.valreren.app.fragment;

import android.widget.ListAdapter;

import com.valreren.app.adapter.DocumentListAdapter;
import com.valreren.app.adapter.base.BaseListAdapter;
import com.valreren.app.filter.Filter;
import com.valreren.app.filter.SearchFilter;
import com.valreren.app.filter.Tag2Filter;
import com.valreren.app.model.Document;

import java.util.ArrayList;

public class DocumentListFragment extends ValrerenListFragment{

    @Override
    protected boolean hasSearch() {
        return true;
    }

    @Override
    protected Filter getQueryFilter(String query) {
        return new SearchFilter( query);
    }

    @Override
    public void updateList() {
        // This reuses the adapter already attached to listView, so getAdapter's adapter must be in
        // place before this runs.
        BaseListAdapter adapter = (BaseListAdapter)listView.getAdapter();
        ArrayList<Document> localDocuments = valrerenContext.getDatabaseManager().getDocumentRepository().getAllByFilter(valrerenContext.getCurrentAppEvent().id, filters);

        adapter.setItems(localDocuments);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void initTagFilter(String id) {
        // Stored under FILTER_TYPE_TAG, so a later call replaces the earlier tag filter instead of
        // adding a second one.
        this.filters.put(FILTER_TYPE_TAG, new Tag2Filter( this.valrerenContext.getDatabaseManager().getTag2DocumentRepository(), id));
    }

    @Override
    protected ListAdapter getAdapter() {
        String categoryId = getArguments().getString(ARG_CATEGORY_ID);

        return new DocumentListAdapter(getActivity(), categoryId);
    }
}
