package com.valreren.app.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.valreren.app.fragment.GlobalNotificationListFragment;
import com.valreren.app.model.AppEvent;
import com.valreren.app.model.Section;

/**
 * Notifications that belong to no event (multi-event apps).
 */
public class GlobalNotificationListActivity extends NotificationListActivity {

    @Override
    protected Fragment getListFragment() {
        return new GlobalNotificationListFragment();
    }

    @Override
    protected Section getFakeSectionActive() {
        return valrerenContext.getSectionManager().getGlobalNotificationsSection();
    }

    /**
     * Global notifications belong to no event, whichever is open.
     */
    @Override
    protected AppEvent getAppEvent() {
        return null;
    }

    /**
     * A push for a global notification reaches the screen already open: its extras are the ones
     * the list reads after the next check.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }
}
