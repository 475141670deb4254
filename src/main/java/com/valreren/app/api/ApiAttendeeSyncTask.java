/*
 * Replaces an event's attendees with the server's list. It posts the basic data for the event to
 * the event's attendee list URL and reads the reply as a map. Each entry of its "content" list is
 * parsed into an Attendee and created through AttendeeManager inside one repository transaction,
 * and its id is collected. Those ids are then passed to deleteAttendeeEvents for the event. The
 * result is an AttendeeSynEvent.
 */
package com.valreren.app.api;

import com.valreren.app.api.exception.ApiException;
import com.valreren.app.api.listener.ApiTaskListener;
import com.valreren.app.event.AttendeeSynEvent;
import com.valreren.app.manager.AttendeeManager;
import com.valreren.app.model.AppEvent;
import com.valreren.app.model.Attendee;
import com.valreren.app.oauth.OAuth2Client;
import com.valreren.app.oauth.Token;
import com.valreren.app.repository.AttendeeRepository;
import com.google.gson.internal.LinkedTreeMap;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

/**
 * Replaces the attendee list of an event with the one on the server, as the event sync does.
 */
public class ApiAttendeeSyncTask extends ApiTask {

    AppEvent appEvent;

    public ApiAttendeeSyncTask(ApiTaskListener apiTaskListener, AppEvent appEvent) {
        super(apiTaskListener);
        this.appEvent = appEvent;
    }

    @Override
    protected Object doAction() throws ApiException, IOException {

        OAuth2Client client = valrerenContext.getApiManager().getClient();
        Token token = client.getGlobalAccessToken();

        // The event id fills the placeholder in the list URL.
        Map map = token.postResource2(client, token, String.format(ApiConst.URL_ATTENDEE_LIST, appEvent.id), valrerenContext.getBasicData(appEvent));

        AttendeeManager attendeeManager = valrerenContext.getAttendeeManager();
        AttendeeRepository attendeeRepository = valrerenContext.getDatabaseManager().getAttendeeRepository();
        ArrayList<String> attendeeIds = new ArrayList<>();

        // The transaction is marked successful only after every entry has been created. If any
        // entry throws, endTransaction in the finally block runs with the transaction unmarked.
        attendeeRepository.beginTransaction();
        try {
            for (LinkedTreeMap lmap : (ArrayList<LinkedTreeMap>) map.get("content")) {
                Attendee attendee = new Attendee();
                attendee.parseFromLinkedTreeMap(lmap);
                attendeeManager.createAttendee(appEvent, attendee);
                attendeeIds.add(attendee.id);
            }
            attendeeRepository.setTransactionSuccessful();
        } finally {
            attendeeRepository.endTransaction();
        }

        // This runs only after the transaction has ended without an exception, and gets every id
        // just received.
        attendeeManager.deleteAttendeeEvents(appEvent, attendeeIds);

        return new AttendeeSynEvent();
    }

    @Override
    protected Integer getAction() {
        // 4 is the code this task's result is reported under.
        return 4;
    }
}
