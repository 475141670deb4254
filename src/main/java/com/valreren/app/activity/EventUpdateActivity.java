/*
 * Shows a full-screen prompt, with the action bar hidden, that syncs the current event when the
 * button is pressed. The activity puts itself on the application bus in onResume. When a
 * SynAppEventEvent arrives, it stores the event as current and queues an attendee profile fetch
 * for a logged-in user. It then opens either the activity of the section from getSectionFrom, or
 * HomeActivity when there is none, and finishes.
 */
package com.valreren.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.valreren.app.R;
import com.valreren.app.activity.base.ValrerenActionBarActivity;
import com.valreren.app.api.ApiAttendeeProfileTask;
import com.valreren.app.api.exception.ApiException;
import com.valreren.app.application.ValrerenApplication;
import com.valreren.app.event.SynAppEventEvent;
import com.valreren.app.model.Section;
import com.squareup.otto.Subscribe;

public class EventUpdateActivity extends ValrerenActionBarActivity {

    /**
     * Becomes true once this activity is on the bus; it is never set back to false.
     */
    boolean register = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_event_update);

    }

    public void updateEvent(View view) {

        apiTaskFragment.sync(valrerenContext.getCurrentAppEvent());

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Passes valrerenListener to unregister before this activity registers itself on the bus.
        unregister(valrerenListener);
        // The flag keeps repeated resumes from registering twice; onDestroy unregisters.
        if (!register) {
            ValrerenApplication.bus.register(this);
            register = true;
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Takes the activity off the bus, matching the registration made in onResume.
        unregister(this);
    }


    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return false;
    }

    /**
     * Task results are not handled here; the switch to another screen happens in the bus
     * subscriber.
     */
    @Override
    public void onTaskFinished(Integer taskId, Object result, ApiException exception) {


    }

// ##################################################
// EVENTS
// ##################################################

    @Subscribe
    public void onSyncAppEventEvent(SynAppEventEvent event) {

        valrerenContext.setCurrentAppEvent(event.getEvent());
        // The profile task is queued and launched only for a logged-in user; the switch to another
        // screen happens either way.
        if(valrerenContext.getUserManager().getUser().getLogged()) {
            managerTask.addTask(new ApiAttendeeProfileTask(null));
            managerTask.launch();
        }

        Class clazz;
        String id = null;
        Section section = getSectionFrom();
        if(section != null) {
            clazz = section.getActivityByType();
            id = section.id;
        } else {
            clazz = HomeActivity.class;
        }

        Intent data = new Intent(this, clazz);
        // The extra is null when the fallback is HomeActivity, because id is set only from a
        // section.
        data.putExtra("section_id", id);
        startActivity(data);
        // Finishing keeps the update screen out of the back stack.
        finish();
    }


}
