/*
 * Shows the notifications of the current event as a list with a detail view, built on the
 * list/detail flow of ValrerenListActivity with tag and day menus turned off. In onResume it
 * registers an Otto subscriber and, if a connection exists, asks apiTaskFragment to check
 * notifications for getAppEvent(). When a SynCheckNotificationEvent arrives, the list fragment
 * reloads. If the launching intent named a notification that is now stored in the database, its
 * detail opens, and then the notification extras are removed so this happens only once. The
 * subscriber is unregistered in onStop.
 */
package com.valreren.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.valreren.app.activity.base.ValrerenListActivity;
import com.valreren.app.adapter.DayMenuAdapter;
import com.valreren.app.adapter.header.Header;
import com.valreren.app.api.exception.ApiException;
import com.valreren.app.event.SynCheckNotificationEvent;
import com.valreren.app.fragment.ValrerenDetailFragment;
import com.valreren.app.fragment.NotificationDetailFragment;
import com.valreren.app.fragment.NotificationListFragment;
import com.valreren.app.model.AppEvent;
import com.valreren.app.model.Notification;
import com.valreren.app.utils.Tools;
import com.squareup.otto.Subscribe;

public class NotificationListActivity extends ValrerenListActivity {

    /**
     * Kept in a field so the same instance is passed to register and unregister.
     */
    NotificationListListener notificationListListener = new NotificationListListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregister(notificationListListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        register(notificationListListener);

        // Without a connection no check is requested, so no sync event arrives and no list reload
        // is triggered by this screen.
        if (Tools.existConnection(this)) {
            apiTaskFragment.checkNotifications(getAppEvent());
        }
    }

    /**
     * The event whose notifications the list checks.
     */
    protected AppEvent getAppEvent() {
        return valrerenContext.getCurrentAppEvent();
    }


    @Override
    protected Fragment getListFragment() {
        return new NotificationListFragment();
    }

    @Override
    protected void initIntent(AdapterView<?> adapterView, View view, int position, long id) {
        // Single-pane path: the tapped notification's id goes to NotificationDetailActivity under
        // the "id" extra.
        openDetail(((Notification) adapterView.getAdapter().getItem(position)).id);
    }

    private void openDetail(String notificationId) {
        Intent intent = getDetailIntent(this, NotificationDetailActivity.class);
        intent.putExtra("id", notificationId);
        startActivity(intent);
    }

    @Override
    protected void populateArguments(Bundle bundle, AdapterView<?> adapterView, View view, int position, long id) {
        // Uses the same "id" key for the detail fragment's arguments as for the intent extra in
        // openDetail.
        bundle.putString("id", ((Notification) adapterView.getAdapter().getItem(position)).id);
    }

    @Override
    protected ValrerenDetailFragment getDetailFragment() {
        return new NotificationDetailFragment();
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        Object object = adapterView.getItemAtPosition(position);
        // Header rows are not selectable
        if (object instanceof Header) {
            return;
        }
        super.onItemSelected(adapterView, view, position, id);
    }

    @Override
    protected ListAdapter getTagAdapter() {
        // Null adapters match isTagsEnabled and isDaysEnabled both returning false.
        return null;
    }

    @Override
    protected DayMenuAdapter getDaysAdapter() {
        return null;
    }

    @Override
    public boolean isTagsEnabled() {
        return false;
    }

    @Override
    public boolean isDaysEnabled() {
        return false;
    }

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return true;
    }

    @Override
    public void onTaskFinished(Integer taskType, Object result, ApiException exception) {

    }

    public class NotificationListListener {

        @Subscribe
        public void onSynCheckNotificationEvent(SynCheckNotificationEvent event) {

            // Reloads the attached list fragment from the data the sync has just stored, then
            // shows the synced count as a debug message.
            retrieveAttachedListFragment().updateList();
            Tools.debugMessage(getApplicationContext(), String.format("updated notifications (%s)", event.getNbNotifications()));

            // This is the service-side Notification read from intent extras, not the model
            // Notification shown in the list, hence the full name.
            com.valreren.app.service.Notification notificationsExtra = com.valreren.app.service.Notification.getNotificationFromIntent(getIntent());
            if (!notificationsExtra.isEmpty() && notificationsExtra.notificationId != null) {
                // Opens the detail only once the repository holds the notification, so an id that
                // has not been synced yet is dropped.
                if (valrerenContext.getDatabaseManager().getNotificationRepository().findOneById(notificationsExtra.notificationId) != null) {
                    openDetail(notificationsExtra.notificationId);
                }
            }
            // Cleared after every sync event, so a later sync does not reopen the same detail.
            com.valreren.app.service.Notification.removeExtras(getIntent());
        }
    }
}
