/*
 * Walks private messaging between attendees of event 101 through the screens. A test logs in as
 * one attendee and, where the other side matters, logs out and back in as the other on the same
 * runner. Threads are reached from the drawer's Messages item or from an attendee's detail screen,
 * and the drawer badge counts unread threads. Multi-step actions go to runner.steps as strings
 * such as "tap X" or "type field text".
 */
package com.valreren.app.activity;

import static com.valreren.app.AppSteps.badge;
import static com.valreren.app.AppSteps.logIn;
import static com.valreren.app.AppSteps.logInToEvent;
import static com.valreren.app.AppSteps.openDrawer;
import static com.valreren.app.AppSteps.openDrawerItem;
import static com.valreren.app.AppSteps.openEvent101;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.valreren.app.AppRunner;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Private messages between attendees of event 101: a new thread, the thread list, reading and replying, and
 * what the other attendee sees.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesJobTest {

    @Rule
    public final AppRunner.Server server = new AppRunner.Server();

    private final AppRunner runner = new AppRunner();

    /**
     * The thread list appears only after a wait; the assertion pins the screen before callers tap
     * or search it.
     */
    private void openMessagesFromTheDrawer() {
        openDrawerItem(runner, "Messages");
        runner.step("wait");
        assertTrue(runner.current() instanceof MessagesThreadListActivity);
    }

    @Test
    public void aNewMessageStartsAThreadThatTheOtherAttendeeReadsAndAnswers() {
        openEvent101(runner);
        logInToEvent(runner, "ana@example.com");
        runner.steps("tap Attendees", "tap Luis Romero", "tap Messages");
        assertTrue(runner.current() instanceof MessageCreateActivity);
        runner.steps("type subject Stand visit", "type body Could I visit your stand tomorrow?", "tap send_button");
        // Sending shows a toast and returns to the attendee detail screen the message was started
        // from.
        assertEquals("Message sent.", ShadowToast.getTextOfLatestToast());
        assertTrue(runner.current() instanceof AttendeeDetailActivity);

        // Ana logs out and the app is launched again, so Luis's login below happens on the same
        // device and database.
        runner.steps("back", "back");
        openDrawerItem(runner, "My account");
        runner.pickMenu("Logout");
        runner.launch();
        runner.step("wait");
        openDrawerItem(runner, "Login");
        logIn(runner, "luis@example.com", "secret123");
        runner.step("wait");
        openMessagesFromTheDrawer();
        // The list also holds the thread that already existed between them.
        runner.find("Meeting at the booth");
        runner.tap("Stand visit");
        assertTrue(runner.current() instanceof MessageListActivity);
        runner.find("Could I visit your stand tomorrow?");
        runner.steps("type new_message_text_edit Yes, at ten.", "tap new_message_button");
        runner.find("Yes, at ten.");

        // Tapping the sender's name in the thread opens her detail, which shows her company and
        // title.
        runner.tap("Ana García");
        assertTrue(runner.current() instanceof AttendeeDetailActivity);
        runner.find("Lumen Labs - Product manager");
    }

    @Test
    public void openingAThreadMarksItReadAndAReplyAppearsInIt() {
        openEvent101(runner);
        logInToEvent(runner, "ana@example.com");
        openMessagesFromTheDrawer();
        runner.back();
        openDrawer(runner);
        assertEquals("the seed's thread from Luis is unread", "1", badge(runner, "Messages"));

        runner.steps("tap Messages", "tap Meeting at the booth");
        // A whitespace-only reply is not sent, so no entry with a "moments ago" time appears.
        runner.type("new_message_text_edit", "   ");
        runner.tap("new_message_button");
        assertFalse(runner.shows("moments ago"));
        runner.steps("type new_message_text_edit See you there, Luis.", "tap new_message_button");
        runner.find("See you there, Luis.");
        runner.find("moments ago");
        runner.steps("back", "back");
        openDrawer(runner);
        // Opening the thread marked it read, so the badge is gone rather than showing zero.
        assertNull(badge(runner, "Messages"));
    }

    @Test
    public void onlyAttendeesWhoTakeMessagesGetTheButtonAndAnEmptyMessageIsNotSent() {
        openEvent101(runner);
        logInToEvent(runner, "ana@example.com");
        runner.steps("tap Attendees", "tap Marta Díaz");
        // Marta's detail has no Messages button, and neither does the user's own detail.
        assertFalse("marta refuses new messages", runner.shows("Messages"));
        runner.steps("back", "tap Ana García");
        assertFalse("not to oneself", runner.shows("Messages"));
        // Sending with a subject but no body stays on the create screen and flags the body field
        // with an error.
        runner.steps("back", "tap Pablo Soto", "tap Messages", "type subject Hello", "tap send_button");
        assertTrue(runner.current() instanceof MessageCreateActivity);
        assertNotNull(((EditText) runner.find("body")).getError());

        runner.steps("back", "back", "back");
        openMessagesFromTheDrawer();
        // Nothing was stored either, since the thread list has no Hello thread.
        assertFalse(runner.shows("Hello"));
    }
}
