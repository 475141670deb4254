/*
 * Shows the details of one attendee and offers an action-bar item to mark that attendee as a
 * favourite. The attendee id and a list filter type arrive as extras on the launching intent. They
 * are copied into the detail fragment's argument bundle, and the same id drives the favourite menu
 * item under the "attendee" type.
 */
package com.valreren.app.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.valreren.app.R;
import com.valreren.app.activity.base.ValrerenDetailActivity;
import com.valreren.app.fragment.AttendeeDetailFragment;
import com.valreren.app.fragment.AttendeeListFragment;
import com.valreren.app.fragment.ValrerenDetailFragment;

public class AttendeeDetailActivity extends ValrerenDetailActivity {

    @Override
    protected ValrerenDetailFragment getDetailFragment() {
        AttendeeDetailFragment fragment = new AttendeeDetailFragment();
        Bundle arguments = new Bundle();
        arguments.putString("id",
                getIntent().getStringExtra("id"));
        // The filter type falls back to 0 when the launching intent did not carry it.
        arguments.putInt(AttendeeListFragment.FILTER_TYPE, getIntent().getIntExtra(
                AttendeeListFragment.FILTER_TYPE, 0));
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is only inflated while a current event exists, so the favourite item cannot be
        // selected without one. This keeps the getCurrentAppEvent().id read in
        // onOptionsItemSelected from running against a null event.
        if (valrerenContext.getCurrentAppEvent() != null) {
            // Inflate the menu; this adds items to the action bar if it is
            // present.
            getMenuInflater().inflate(R.menu.attendee, menu);
            updateFavouriteItem(menu.findItem(R.id.action_add_favourite), getIntent().getStringExtra(
                    "id"), "attendee");
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_add_favourite) {
            // The stored favourite is toggled first. updateFavouriteItem then runs on the same item,
            // so it comes after the change. Any other menu item falls straight through to the
            // superclass.
            valrerenContext.getFavouriteManager().toggleFavourite(
                    getIntent().getStringExtra("id"), "attendee",
                    valrerenContext.getCurrentAppEvent().id);
            updateFavouriteItem(item, getIntent().getStringExtra("id"),
                    "attendee");
        }
        return super.onOptionsItemSelected(item);
    }
}
