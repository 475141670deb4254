/*
 * Lists the user's favourites, which can be of mixed types. For each tapped item,
 * FavouriteListAdapter.classType maps the item's class to a type constant, and a switch picks what
 * to do from that constant. initIntent starts a detail activity for speakers, agenda items,
 * exhibitors, attendees and sponsors. initDetail and populateArguments handle only speakers,
 * agenda items and exhibitors. Because the detail fragment depends on the item, initDetail builds
 * it itself, and getDetailFragment returns null. No tag or days menu is offered.
 */
package com.valreren.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.valreren.app.R;
import com.valreren.app.activity.base.ValrerenListActivity;
import com.valreren.app.adapter.DayMenuAdapter;
import com.valreren.app.adapter.FavouriteListAdapter;
import com.valreren.app.api.exception.ApiException;
import com.valreren.app.fragment.AgendaDetailFragment;
import com.valreren.app.fragment.ValrerenDetailFragment;
import com.valreren.app.fragment.ExhibitorDetailFragment;
import com.valreren.app.fragment.FavouriteListFragment;
import com.valreren.app.fragment.SpeakerDetailFragment;
import com.valreren.app.model.AgendaItem;
import com.valreren.app.model.Attendee;
import com.valreren.app.model.Exhibitor;
import com.valreren.app.model.Speaker;
import com.valreren.app.model.Sponsor;

public class FavouriteListActivity extends ValrerenListActivity {

    @Override
    protected ListAdapter getTagAdapter() {
        return null;
    }

    @Override
    protected DayMenuAdapter getDaysAdapter() {
        return null;
    }

    @Override
    protected Fragment getListFragment() {
        return new FavouriteListFragment();
    }

    @Override
    protected void initDetail(AdapterView<?> adapterView, View view, int i, long l) {
        // The item is read from the AdapterView here, while populateArguments reads it from the
        // adapter at the same position i.
        Object object = adapterView.getItemAtPosition(i);
        ValrerenDetailFragment detailFragment = null;

        // The tapped item's class picks the fragment. Speaker, agenda and exhibitor items each get
        // their own detail fragment; any other type leaves detailFragment null.
        switch (FavouriteListAdapter.classType.get(object.getClass())) {
            case FavouriteListAdapter.TYPE_SPEAKER:
                detailFragment = new SpeakerDetailFragment();
                break;
            case FavouriteListAdapter.TYPE_AGENDA:
                detailFragment = new AgendaDetailFragment();
                break;
            case FavouriteListAdapter.TYPE_EXHIBITOR:
                detailFragment = new ExhibitorDetailFragment();
                break;
        }
        // Attendees and sponsors get no detail fragment, so a tap on one changes nothing in the
        // detail pane.
        if(detailFragment != null) {
            FragmentManager fm = getSupportFragmentManager();
            Fragment fragment = fm.findFragmentById(R.id.detail_fragment);
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            Bundle args = new Bundle();
            // The arguments are filled by populateArguments, so the "id" key set there is the one
            // each detail fragment gets.
            populateArguments(args, adapterView, view, i, l);
            detailFragment.setArguments(args);
            // A fragment is added when the pane is empty and replaced otherwise. The transaction
            // is not put on the back stack, so each new detail takes the place of the old one.
            if (fragment == null) {
                fragmentTransaction.add(R.id.detail_fragment, detailFragment);
            } else {
                fragmentTransaction.replace(R.id.detail_fragment, detailFragment);
            }
            fragmentTransaction.commit();
        }
    }

    @Override
    protected ValrerenDetailFragment getDetailFragment() {
        // This returns null because initDetail builds the detail fragment for each tapped item
        // instead.
        return null;
    }

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return false;
    }

    @Override
    protected void initIntent(AdapterView<?> adapterView, View view, int i, long l) {
        Intent intent;
        Object object = adapterView.getItemAtPosition(i);
        // Each type starts its own detail activity with the item's id under "id". Types with no
        // case here start nothing.
        switch (FavouriteListAdapter.classType.get(object.getClass())) {
            case FavouriteListAdapter.TYPE_SPEAKER:
                intent = getDetailIntent(this, SpeakerDetailActivity.class);
                Speaker speaker = (Speaker) adapterView.getAdapter().getItem(i);
                intent.putExtra("id", speaker.id);
                startActivity(intent);
                break;

            case FavouriteListAdapter.TYPE_AGENDA:
                intent = getDetailIntent(this, AgendaDetailActivity.class);
                AgendaItem agendaItem = (AgendaItem) adapterView.getAdapter().getItem(i);
                intent.putExtra("id", agendaItem.id);
                // Only the agenda and exhibitor paths pass on this screen's "section_type" extra,
                // which may be null.
                intent.putExtra("section_type", getIntent().getStringExtra("section_type"));
                startActivity(intent);

                break;
            case FavouriteListAdapter.TYPE_EXHIBITOR:
                intent = getDetailIntent(this, ExhibitorDetailActivity.class);
                Exhibitor exhibitor = (Exhibitor) adapterView.getAdapter().getItem(i);
                intent.putExtra("id", exhibitor.id);
                intent.putExtra("section_type", getIntent().getStringExtra("section_type"));
                startActivity(intent);

                break;
            case FavouriteListAdapter.TYPE_ATTENDEE:
                // Attendees and sponsors open here even though initDetail has no fragment for
                // them.
                intent = getDetailIntent(this, AttendeeDetailActivity.class);
                Attendee attendee = (Attendee) adapterView.getAdapter().getItem(i);
                intent.putExtra("id", attendee.id);
                startActivity(intent);
                break;
            case FavouriteListAdapter.TYPE_SPONSOR:
                intent = getDetailIntent(this, SponsorDetailActivity.class);
                Sponsor sponsor = (Sponsor) adapterView.getAdapter().getItem(i);
                intent.putExtra("id", sponsor.id);
                startActivity(intent);
                break;
        }

    }

    @Override
    protected void populateArguments(Bundle args, AdapterView<?> adapterView, View view, int i, long l) {
        Object object = adapterView.getItemAtPosition(i);
        // Only the three types that initDetail handles set "id"; for any other type the bundle
        // stays empty.
        switch (FavouriteListAdapter.classType.get(object.getClass())) {
            case FavouriteListAdapter.TYPE_SPEAKER:
                Speaker speaker = (Speaker) adapterView.getAdapter().getItem(i);
                args.putString("id", speaker.id);
                break;
            case FavouriteListAdapter.TYPE_AGENDA:
                AgendaItem agendaItem = (AgendaItem) adapterView.getAdapter().getItem(i);
                args.putString("id", agendaItem.id);
                break;
            case FavouriteListAdapter.TYPE_EXHIBITOR:
                Exhibitor exhibitor = (Exhibitor) adapterView.getAdapter().getItem(i);
                args.putString("id", exhibitor.id);
                break;
        }
    }

    @Override
    public boolean isDaysEnabled() {
        return false;
    }

    @Override
    public boolean isTagsEnabled() {
        // Both menus are turned off, which matches the null tag and days adapters above.
        return false;
    }

    /**
     * Task results are ignored on this screen.
     */
    @Override
    public void onTaskFinished(Integer taskId, Object result, ApiException exception) {

    }
}
