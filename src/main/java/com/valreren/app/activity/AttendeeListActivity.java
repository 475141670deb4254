/*
 * Lists the attendees of the current event with tag filtering. Logged-in users who can choose
 * attendance also get a bottom button that attends or un-attends the event. On every resume the
 * attendees are resynced at most once per minute, and an Otto subscriber refreshes the list
 * whenever an AttendeeSynEvent is posted. When tasks 16 and 30 finish, the button is restyled and
 * a resync is started with true. Tapping an attendee opens AttendeeDetailActivity with the
 * attendee id and the list fragment's current filter type.
 */
package com.valreren.app.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.valreren.app.R;
import com.valreren.app.activity.base.ValrerenListActivity;
import com.valreren.app.adapter.DayMenuAdapter;
import com.valreren.app.adapter.TagMenuAdapter;
import com.valreren.app.api.exception.ApiException;
import com.valreren.app.event.AttendeeSynEvent;
import com.valreren.app.fragment.AttendeeDetailFragment;
import com.valreren.app.fragment.AttendeeListFragment;
import com.valreren.app.fragment.ValrerenDetailFragment;
import com.valreren.app.helper.ColorFaker;
import com.valreren.app.model.Attendee;
import com.valreren.app.ui.widget.button.ButtonType3View;
import com.valreren.app.utils.Tools;
import com.squareup.otto.Subscribe;

public class AttendeeListActivity extends ValrerenListActivity {

    /**
     * The listener is kept in a field so that register and unregister both receive the same
     * instance.
     */
    AttendeeListener attendeeListener = new AttendeeListener();
    private ViewGroup bottomActions;
    private ButtonType3View assistButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When canAssist is false, bottomActions stays hidden and assistButton stays null. For
        // that reason, every later call to updateAssistButton is guarded by canAssist.
        if (canAssist()) {
            bottomActions = (ViewGroup) findViewById(R.id.bottomActions);
            bottomActions.setVisibility(View.VISIBLE);
            assistButton = new ButtonType3View(this);
            assistButton.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            bottomActions.addView(assistButton);
            assistButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The attendance state is read at click time, so the button always sends the
                    // opposite request of the user's current state.
                    if (!valrerenContext.getUserManager().getUser().isAttendEvent(valrerenContext.getCurrentAppEvent())) {
                        apiTaskFragment.eventAttend(valrerenContext.getCurrentAppEvent());
                    } else {
                        apiTaskFragment.eventUnAttend(valrerenContext.getCurrentAppEvent());
                    }
                }
            });
            updateAssistButton();
        }
    }

    private boolean canAssist() {
        // Because && binds tighter than ||, this is true for a logged-in user when the app is
        // multi-event or does not attend users on registration. For example, a logged-in user in a
        // single-event app that sets usersAttendToEventWhenRegistering gets false.
        return valrerenContext.isMultiEvent() && valrerenContext.getUserManager().getUser().getLogged()
                || (valrerenContext.getUserManager().getUser().getLogged() && !valrerenContext.getApp().
                usersAttendToEventWhenRegistering);
    }

    private void updateAssistButton() {
        // When attending, the button shows the attending label and check icon. Otherwise it shows
        // the attend label and register icon, with the two colours swapped between the states.
        if (valrerenContext.getUserManager().getUser().isAttendEvent(valrerenContext.getCurrentAppEvent())) {
            assistButton.configure(getString(R.string.attending_to_event), getResources().getColor(R.color
                    .final_color_1), Color.parseColor(ColorFaker.get_theme_ui_color()), getResources().getDrawable(R
                    .drawable.check));
        } else {
            assistButton.configure(getString(R.string.attend_to_event), Color.parseColor(ColorFaker
                    .get_theme_ui_color()), getResources().getColor(R.color.final_color_1), getResources().getDrawable
                    (R.drawable.ic_menu_item_drawer_register));
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Resync attendees at most once per minute
        if (managerTask.passTimeForRelaunch("task_4", 60000L)) {
            // Here the second argument is false, while the resyncs in onTaskFinished pass true.
            apiTaskFragment.syncAttendees(valrerenContext.getCurrentAppEvent(), false);
        }
        // The listener is registered again on every resume.
        register(attendeeListener);
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregister(attendeeListener);
    }

    @Override
    protected void setFragmentArguments(Bundle arguments) {
        super.setFragmentArguments(arguments);
        // The filter type is added after the base arguments, copied from the launching intent into
        // the list fragment's bundle.
        arguments.putInt(AttendeeListFragment.FILTER_TYPE, getIntent().getExtras().getInt(
                AttendeeListFragment.FILTER_TYPE));
    }

    @Override
    protected Fragment getListFragment() {
        return new AttendeeListFragment();
    }

    @Override
    protected DayMenuAdapter getDaysAdapter() {
        return null;
    }

    @Override
    protected ListAdapter getTagAdapter() {
        // The tag menu is filled from the attendee-event repository, using only tags for the
        // current event.
        TagMenuAdapter adapter = new TagMenuAdapter(this);
        adapter.setItems(valrerenContext.getDatabaseManager().getAttendeeEventRepository().getAllTagsForFilter
                (valrerenContext.getCurrentAppEvent()));
        adapter.notifyDataSetChanged();
        return adapter;
    }

    @Override
    protected void initIntent(AdapterView<?> parent, View view, int position, long id) {
        Intent detailIntent = getDetailIntent(this, AttendeeDetailActivity.class);
        detailIntent.putExtra("id", ((Attendee) parent.getAdapter().getItem
                (position)).id);
        // The filter type is read from the live list fragment, not from the intent, so the detail
        // screen gets whatever filter is active at tap time.
        detailIntent.putExtra(AttendeeListFragment.FILTER_TYPE, ((AttendeeListFragment)
                getObjectListFragment()).getFilterType());
        startActivity(detailIntent);

    }

    @Override
    protected void populateArguments(Bundle arguments, AdapterView<?> parent, View view, int position, long id) {
        // This path only passes the id to the detail fragment, unlike initIntent, which also
        // passes the filter type.
        arguments.putString("id", ((Attendee) parent.getAdapter().getItem
                (position)).id);
    }

    @Override
    protected ValrerenDetailFragment getDetailFragment() {
        return new AttendeeDetailFragment();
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
    public boolean isTagsEnabled() {
        return true;
    }

    @Override
    public void onTaskFinished(Integer taskCode, Object response, ApiException apiException) {
        // Only codes 16 and 30 are handled, and both run the same two steps. The button is touched
        // only when canAssist holds, because otherwise it was never created.
        switch (taskCode) {
            case (16):
                if (canAssist()) {
                    updateAssistButton();
                }
                apiTaskFragment.syncAttendees(valrerenContext.getCurrentAppEvent(), true);
                break;
            case (30):
                if (canAssist()) {
                    updateAssistButton();
                }
                apiTaskFragment.syncAttendees(valrerenContext.getCurrentAppEvent(), true);

                break;
        }
    }

    private class AttendeeListener {
        @Subscribe
        public void onAttendeeSynEvent(AttendeeSynEvent attendeeSynEvent) {
            // The list is refreshed for any posted AttendeeSynEvent, whether the sync came from
            // onResume or from onTaskFinished.
            listFragment.updateList();
            Tools.debugMessage(getApplicationContext(), "updated attendees");
        }
    }
}
