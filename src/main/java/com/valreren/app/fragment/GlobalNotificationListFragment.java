/*
 * Lists the notifications that belong to no event, reloading them into the list's adapter, and
 * shows the global message when there are none.
 */
package com.valreren.app.fragment;

import com.valreren.app.R;
import com.valreren.app.adapter.base.BaseListAdapter;

public class GlobalNotificationListFragment extends NotificationListFragment {

    @Override
    public void updateList() {
        baseListAdapter = listView.getAdapter();
        ((BaseListAdapter) baseListAdapter).setItems(
                valrerenContext.getDatabaseManager().getNotificationRepository().getAllWithOutEvent());
        ((BaseListAdapter) baseListAdapter).notifyDataSetChanged();
    }

    @Override
    protected String getNoItemsMessage() {
        return getString(R.string.no_items_message_global_notifications);
    }

}
