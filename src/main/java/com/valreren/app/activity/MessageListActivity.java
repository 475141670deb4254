/*
 * Shows one private message thread as a scrolling list, lets the current attendee send a new
 * message, and opens the sender's attendee detail when a row is tapped. onCreate loads the thread
 * named by the THREAD_ID extra and wires the list and the send button. onResume swaps in a fresh
 * message cursor from MessageThreadManager and asks apiTaskFragment to mark the thread read if it
 * is unread. Task results 12 and 13 both store the returned thread and rebuild the list, so sent
 * messages appear only once their task finishes.
 */
package com.valreren.app.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.valreren.app.R;
import com.valreren.app.activity.base.ValrerenActionBarActivity;
import com.valreren.app.adapter.MessageListAdapter;
import com.valreren.app.api.exception.ApiException;
import com.valreren.app.manager.MessageThreadManager;
import com.valreren.app.model.Attendee;
import com.valreren.app.model.Message;
import com.valreren.app.model.MessageThread;
import com.valreren.app.parser.MessageThreadParser;
import com.valreren.app.repository.MessageThreadRepository;
import com.valreren.app.utils.Tools;
import com.valreren.app.utils.UITools;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;

import java.util.Map;

public class MessageListActivity extends ValrerenActionBarActivity {

  /**
   * Intent extra key that callers use for the thread id; onCreate reads it and looks the thread up
   * in the local repository.
   */
  public final static String THREAD_ID = "thread_id";
  MessageListAdapter messageListAdapter;
  MessageThread messageThread;
  /**
   * Both collaborators are taken from valrerenContext in field initializers, so that context must
   * already be set when this activity is constructed.
   */
  MessageThreadRepository messageThreadRepository =
      valrerenContext.getDatabaseManager().getMessageThreadRepository();
  MessageThreadManager messageThreadManager = valrerenContext.getMessageThreadManager();
  ListView messageListView;
  String messageThreadId;
  Button newMessageButton;
  EditText newMessageTextEdit;
  /**
   * The adapter is built with this field while it is still null; the real cursor arrives through
   * changeCursor in updateMessageList.
   */
  Cursor cursor;

  @Override
  protected void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    setContentView(R.layout.activity_messages_list);
    messageThreadId = getIntent().getStringExtra(THREAD_ID);

    // The thread must already be stored locally: getRecipientObject is called on the result with
    // no null check.
    messageThread = (MessageThread) messageThreadRepository.findOneById(messageThreadId);
    setTitle(messageThread.getRecipientObject().name);

    messageListView = (ListView) findViewById(R.id.message_list);
    // No divider line is drawn between message rows.
    messageListView.setDivider(null);
    messageListView.setDividerHeight(0);

    messageListAdapter = new MessageListAdapter(this, cursor, 0);
    messageListView.setAdapter(messageListAdapter);
    newMessageButton = (Button) findViewById(R.id.new_message_button);
    newMessageTextEdit = (EditText) findViewById(R.id.new_message_text_edit);
    newMessageButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {

        // Only attendees whose canContinueThreadInMessages flag is set may send; everyone else
        // gets an alert and the typed text is left alone.
        if (valrerenContext.getUserManager().getUser().getAttendee().canContinueThreadInMessages) {
          String message = newMessageTextEdit.getText().toString();
          // Whitespace-only input such as "   " trims to "" and is ignored, so nothing is sent and
          // the field keeps its text.
          if (!message.trim().equals("")) {
            // The list is not touched here; it refreshes when processTaskFinish receives the task
            // result.
            apiTaskFragment.sendMessage(valrerenContext.getCurrentAppEvent(), message, messageThread);
            Tools.closekeyboard(getApplicationContext(), newMessageTextEdit);
            newMessageTextEdit.setText("");
          }
        } else {
          UITools.alertUser(MessageListActivity.this,
              getString(R.string.cannot_reply_private_messages),
              true, null, null);
        }
      }
    });

    messageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(final AdapterView<?> parent, View view, int position, long id) {
        Message message = (Message) parent.getAdapter().getItem(position);
        Attendee attendee = (Attendee) valrerenContext.getDatabaseManager().
            getAttendeeRepository().findOneById(message.getSenderObject().id);

        if (attendee == null) {
          // sender not stored locally yet: build it from the message's sender JSON
          Gson gson = new Gson();
          attendee = new Attendee();
          LinkedTreeMap linkedTreeMap = (LinkedTreeMap) gson.fromJson(message.sender, Map.class);
          attendee.parseFromLinkedTreeMap(linkedTreeMap);
          // Storing the parsed attendee means the next tap on this sender is served by
          // findOneById; both branches open the detail screen with the same id.
          valrerenContext.getDatabaseManager().getAttendeeRepository().create(attendee);
          goDetailAttendee(attendee.id);
        } else {
          goDetailAttendee(attendee.id);
        }
      }
    });
  }

  private void goDetailAttendee(String id) {
    Intent intent = new Intent(MessageListActivity.this, AttendeeDetailActivity.class);
    // section_id is forwarded only when a section exists; the attendee id is always sent.
    if (getSection() != null) {
      intent.putExtra("section_id", getSection().id);
    }
    intent.putExtra("id", id);
    startActivity(intent);
  }

  private void moveToBottom() {
    // Selects the last index to scroll to the newest message; with an empty list this passes -1.
    messageListView.setSelection(messageListView.getCount() - 1);
  }

  @Override
  protected boolean isDisplayHomeAsUpEnabled() {
    return true;
  }

  @Override
  protected void onResume() {
    super.onResume();
    updateMessageList();
    // The read request goes out only for unread threads, so resuming an already-read thread makes
    // no call.
    if (!messageThread.isRead) {
      apiTaskFragment.markMessageThreadAsRead(messageThread);
    }
  }

  private void updateMessageList() {
    // Every refresh replaces the adapter's cursor with a new query of this thread's messages, then
    // scrolls to the bottom.
    messageListAdapter.changeCursor(messageThreadManager.getAllMessagesCursor(messageThread.id));
    messageListAdapter.notifyDataSetChanged();
    moveToBottom();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Closes the last cursor the adapter was given.
    messageListAdapter.changeCursor(null);
  }

  @Override
  protected void processTaskFinishError(Integer identifier, Object result, ApiException exception) {
    // Only delegates to the base class; errors get no extra handling here.
    super.processTaskFinishError(identifier, result, exception);
  }

  @Override
  protected void processTaskFinish(Integer identifier, Object result) {
    // Both handled identifiers do the same work: cast the result to MessageThreadParser, save its
    // thread and redraw. Any other identifier is ignored, and a null identifier throws on
    // unboxing.
    switch (identifier) {
      case 12:
        messageThreadManager.updateMessageThread(((MessageThreadParser) result).getMessageThread());
        updateMessageList();
        break;
      case 13:
        messageThreadManager.updateMessageThread(((MessageThreadParser) result).getMessageThread());
        updateMessageList();
        break;
    }
  }
}
