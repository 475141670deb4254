package com.valreren.app.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.valreren.app.R;
import com.valreren.app.activity.base.ValrerenDetailActivity;
import com.valreren.app.fragment.ExhibitorDetailFragment;
import com.valreren.app.fragment.ValrerenDetailFragment;
import com.valreren.app.fragment.base.ValrerenBaseFragment;

/**
 * Shows one exhibitor, by the "id" extra, with a menu item to mark it as a favourite.
 */
public class ExhibitorDetailActivity extends ValrerenDetailActivity {

    @Override
    protected ValrerenDetailFragment getDetailFragment() {
        ExhibitorDetailFragment fragment = new ExhibitorDetailFragment();
        Bundle arguments = new Bundle();
        arguments.putString("id", getIntent().getStringExtra("id"));
        arguments.putString(ValrerenBaseFragment.ARG_CATEGORY_ID, getIntent().getStringExtra(HomeActivity.CATEGORY_ID));
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.attendee, menu);
        updateFavouriteItem(menu.findItem(R.id.action_add_favourite), getIntent().getStringExtra("id"), "exhibitor");
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_add_favourite) {
            valrerenContext.getFavouriteManager().toggleFavourite(getIntent().getStringExtra("id"), "exhibitor", valrerenContext.getCurrentAppEvent().id);
            updateFavouriteItem(item, getIntent().getStringExtra("id"), "exhibitor");
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
