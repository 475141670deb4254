package com.valreren.app.activity;

import static com.valreren.app.activity.AttendeesJobTest.logIn;
import static com.valreren.app.activity.AttendeesJobTest.openCongress;
import static com.valreren.app.activity.AttendeesJobTest.shows;
import static com.valreren.app.activity.AttendeesJobTest.steps;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valreren.app.AppRunner;
import com.valreren.app.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.server.ApiServer;

/**
 * Private messages between attendees of event 101: a new thread, the thread list, reading and replying, and
 * what the other attendee sees.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesJobTest {

    private AppRunner runner;

    @Before
    public void startServer() {
        AppRunner.startServer();
        runner = new AppRunner();
    }

    @After
    public void stopServer() {
        ApiServer.stop();
    }

    private void openMessagesFromTheDrawer() {
        steps(runner, "wait", "menu home", "wait", "scroll navigation_drawer", "tap Messages", "wait");
        assertTrue(runner.current() instanceof MessagesThreadListActivity);
    }

    @Test
    public void aNewMessageStartsAThreadThatTheOtherAttendeeReadsAndAnswers() {
        openCongress(runner);
        logIn(runner, "ana@example.com");
        steps(runner, "tap Update event", "wait", "tap Attendees", "tap Luis Romero", "tap Messages");
        assertTrue(runner.current() instanceof MessageCreateActivity);
        steps(runner, "type subject Stand visit", "type body Could I visit your stand tomorrow?", "tap send_button");
        assertEquals("Message sent.", ShadowToast.getTextOfLatestToast());
        assertTrue(runner.current() instanceof AttendeeDetailActivity);

        steps(runner, "back", "back", "wait", "menu home", "wait", "scroll navigation_drawer", "tap My account", "menu Logout");
        runner.launch();
        steps(runner, "wait");
        logIn(runner, "luis@example.com");
        openMessagesFromTheDrawer();
        runner.find("Meeting at the booth");
        runner.tap("Stand visit");
        assertTrue(runner.current() instanceof MessageListActivity);
        runner.find("Could I visit your stand tomorrow?");
        steps(runner, "type new_message_text_edit Yes, at ten.", "tap new_message_button");
        runner.find("Yes, at ten.");

        runner.tap("Ana García");
        assertTrue(runner.current() instanceof AttendeeDetailActivity);
        runner.find("Lumen Labs - Product manager");
    }

    @Test
    public void openingAThreadMarksItReadAndAReplyAppearsInIt() {
        openCongress(runner);
        logIn(runner, "ana@example.com");
        steps(runner, "tap Update event", "wait");
        openMessagesFromTheDrawer();
        steps(runner, "back", "wait", "menu home", "wait", "scroll navigation_drawer");
        assertEquals("the seed's thread from Luis is unread", "1", messagesBadge());

        steps(runner, "tap Messages", "tap Meeting at the booth");
        runner.type("new_message_text_edit", "   ");
        runner.tap("new_message_button");
        assertFalse(shows(runner, "moments ago"));
        steps(runner, "type new_message_text_edit See you there, Luis.", "tap new_message_button");
        runner.find("See you there, Luis.");
        runner.find("moments ago");
        steps(runner, "back", "back", "wait", "menu home", "wait", "scroll navigation_drawer");
        assertEquals("", messagesBadge());
    }

    /** The unread count the drawer shows beside its messages entry, "" when none. */
    private String messagesBadge() {
        TextView badge = (TextView) ((View) runner.find("Messages").getParent()).findViewById(R.id.badge);
        return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "";
    }

    @Test
    public void onlyAttendeesWhoTakeMessagesGetTheButtonAndAnEmptyMessageIsNotSent() {
        openCongress(runner);
        logIn(runner, "ana@example.com");
        steps(runner, "tap Update event", "wait", "tap Attendees", "tap Marta Díaz");
        assertFalse("marta refuses new messages", shows(runner, "Messages"));
        steps(runner, "back", "tap Ana García");
        assertFalse("not to oneself", shows(runner, "Messages"));
        steps(runner, "back", "tap Pablo Soto", "tap Messages", "type subject Hello", "tap send_button");
        assertTrue(runner.current() instanceof MessageCreateActivity);
        assertNotNull(((EditText) runner.find("body")).getError());

        steps(runner, "back", "back", "back");
        openMessagesFromTheDrawer();
        assertFalse(shows(runner, "Hello"));
    }
}
