/*
 * Lists the notifications of the current event, with free-text search. getAdapter supplies a
 * NotificationListAdapter, and updateList refills it from the notification repository using the
 * current event id and the active filters, then refreshes the list. When the host activity has no
 * section, the empty-list message switches to a global variant.
 */
package com.valreren.app.fragment;

import android.annotation.SuppressLint;
import android.widget.ListAdapter;

import com.valreren.app.R;
import com.valreren.app.activity.base.ValrerenListActivity;
import com.valreren.app.adapter.NotificationListAdapter;
import com.valreren.app.adapter.base.BaseListAdapter;
import com.valreren.app.filter.Filter;
import com.valreren.app.filter.SearchFilter;

/**
 * Notifications list fragment
 */
public class NotificationListFragment extends ValrerenListFragment {

    /**
     * Tags are not used for notifications; the given tag is ignored and no filter is added.
     */
    @Override
    public void initTagFilter(String tagToFilter) {

    }

    @Override
    protected Filter getQueryFilter(String query) {
        // A search query becomes a SearchFilter, which the base class keeps in filters for
        // updateList to apply.
        return new SearchFilter(query);
    }

    @Override
    public void updateList() {
        // Stores the list view's adapter in the inherited baseListAdapter field before giving it
        // the filtered items from the current event; this needs a current app event.
        baseListAdapter = listView.getAdapter();
        ((BaseListAdapter) baseListAdapter).setItems(valrerenContext.getDatabaseManager().getNotificationRepository()
                                     .getAllByFilter(valrerenContext.getCurrentAppEvent().id,filters));
        ((BaseListAdapter) baseListAdapter).notifyDataSetChanged();
    }

    @Override
    @SuppressLint("StringFormatMatches")
    protected String getNoItemsMessage() {
        // The host must be an ValrerenListActivity. Without a section, the list is global, so a
        // global empty message is used.
        if(((ValrerenListActivity)getActivity()).getSection() != null) {
            // With a section, the base class's section-specific empty message is used.
            return super.getNoItemsMessage();
        } else {
            return getString(R.string.no_items_message_global_notifications);
        }
    }

    @Override
    protected ListAdapter getAdapter() {
        // Builds the adapter the base class puts on the list view, which updateList later casts to
        // BaseListAdapter.
        return new NotificationListAdapter(getActivity());
    }

    @Override
    protected boolean hasSearch() {
        // Turns on the search box that feeds getQueryFilter.
        return true;
    }
}
