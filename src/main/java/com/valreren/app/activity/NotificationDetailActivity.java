/*
 * Supplies the detail screen's fragment: a NotificationDetailFragment whose "id" argument is
 * copied from the launching intent, so the fragment learns which notification to show from its
 * arguments rather than from the activity.
 */
package com.valreren.app.activity;

import android.os.Bundle;

import com.valreren.app.activity.base.ValrerenDetailActivity;
import com.valreren.app.fragment.NotificationDetailFragment;
import com.valreren.app.fragment.ValrerenDetailFragment;

/**
 * Shows one notification, by the "id" extra.
 */
public class NotificationDetailActivity extends ValrerenDetailActivity {

    @Override
    protected ValrerenDetailFragment getDetailFragment() {
        NotificationDetailFragment fragment = new NotificationDetailFragment();
        Bundle arguments = new Bundle();
        arguments.putString("id", getIntent().getStringExtra("id"));
        fragment.setArguments(arguments);
        return fragment;
    }
}
