/*
 * Form for sending a question about an agenda item. It shows the item's card, a horizontal list of
 * its speakers to choose from, a name field only for users who are not logged in, and the question
 * field. The chosen speaker is tracked as a list position in selectedSpeaker, which is saved and
 * restored across recreation unless a blocked speaker id fixes it. Sending is gated by isValid,
 * and a task-29 result shows the server message and then closes the screen, as does the dialog
 * opened from onActivityResult for a select-speaker result. Alerted API errors also close it after
 * OK.
 */
package com.valreren.app.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.valreren.app.R;
import com.valreren.app.activity.base.ValrerenActionBarActivity;
import com.valreren.app.adapter.SelectableSpeakerAdapter;
import com.valreren.app.api.exception.ApiException;
import com.valreren.app.model.AgendaItem;
import com.valreren.app.model.AppEvent;
import com.valreren.app.model.Speaker;
import com.valreren.app.parser.SendAgendaQuestionParser;
import com.valreren.app.utils.PartUtil;
import com.valreren.app.utils.UITools;

import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.util.ArrayList;

public class AgendaQuestionsSendActivity extends ValrerenActionBarActivity {

    public static final String ARG_AGENDA_ITEM = "com.valreren.app.activity.AgendaQuestionsSendActivity.ARG_AGENDA_ITEM";

    /**
     * When present, selects that speaker at startup and installs no click listener, so the
     * selection cannot be changed.
     */
    public static final String ARG_BLOCK_SPEAKER_ID = "com.valreren.app.activity.AgendaQuestionsSendActivity.ARG_BLOCK_SPEAKER_ID";

    private final static int SELECT_SPEAKER = 1;

    private final static String BUNDLE_SELECTED_SPEAKER_ID = "BUNDLE_SELECTED_SPEAKER_ID";

    AgendaItem agendaItem;

    ViewGroup agendaItemContainer;

    HListView speakerListView;

    Button actionButton;

    TextView nameText;

    EditText nameEditText;

    EditText questionEditText;

    /**
     * Read once at construction. It decides both whether the name field is hidden and whether the
     * name is required.
     */
    boolean userLogged = valrerenContext.getUserManager().getUser().getLogged();

    AppEvent currentEvent = valrerenContext.getCurrentAppEvent();

    private SelectableSpeakerAdapter speakerAdapter;

    /**
     * An index into speakerAdapter, not a speaker id. It starts at 0, so the first listed speaker
     * is selected by default.
     */
    private int selectedSpeaker;

    ArrayList<EditText> required = new ArrayList<EditText>();

    private String blockSpeakerId = null;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(BUNDLE_SELECTED_SPEAKER_ID, selectedSpeaker);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Skipped when a speaker is blocked, because onCreate already fixed the selection from the
        // id. This runs after onCreate, so speakerAdapter and the list exist.
        if (blockSpeakerId == null) {
            selectedSpeaker = savedInstanceState.getInt(BUNDLE_SELECTED_SPEAKER_ID, 0);
            speakerAdapter.setCurrentPosition(selectedSpeaker);
            speakerListView.setSelection(selectedSpeaker);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_agenda_questions_send);

        setTitle(R.string.send_question);

        agendaItemContainer = (ViewGroup) findViewById(R.id.agendaItemContainer);
        speakerListView = (HListView) findViewById(R.id.speakerListView);

        agendaItem = (AgendaItem) getIntent().getSerializableExtra(ARG_AGENDA_ITEM);

        if (agendaItem != null) {
            agendaItemContainer.setVisibility(View.VISIBLE);
            agendaItemContainer.addView(
                    PartUtil.populateAgenda(
                            this,
                            getLayoutInflater(),
                            agendaItemContainer,
                            agendaItem,
                            false
                    )
            );
        }

        blockSpeakerId = getIntent().getExtras().getString(ARG_BLOCK_SPEAKER_ID, null);
        // Loads the agenda item's speakers for the current event from the local repository. The
        // order of this list defines the positions that selectedSpeaker refers to.
        ArrayList<Speaker> findSpeakers = (ArrayList<Speaker>) valrerenContext.getDatabaseManager().getSpeakerRepository()
                .findByIds(valrerenContext.getCurrentAppEvent().id, agendaItem.getSpeakersIds(), null);
        speakerAdapter = new SelectableSpeakerAdapter(this, findSpeakers);
        speakerListView.setAdapter(speakerAdapter);

        if (blockSpeakerId == null) {
            speakerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    SelectableSpeakerAdapter adapter = (SelectableSpeakerAdapter) parent.getAdapter();
                    adapter.setCurrentPosition(position);
                    selectedSpeaker = position;
                    adapter.notifyDataSetChanged();
                }
            });
        } else {
            // The adapter's lookup by id returns a list position, which is used both as the
            // selection index and as the scroll target.
            selectedSpeaker = speakerAdapter.getSpeakerById(blockSpeakerId);
            speakerAdapter.setCurrentPosition(selectedSpeaker);
            speakerListView.setSelection(selectedSpeaker);
        }

        actionButton = (Button) findViewById(R.id.action_button);
        nameText = (TextView) findViewById(R.id.nameLabel);
        nameEditText = (EditText) findViewById(R.id.name);
        questionEditText = (EditText) findViewById(R.id.question);


        // Logged-in users get neither the name row nor a name requirement. The name text is still
        // sent, taken from the hidden field.
        if (userLogged) {
            nameText.setVisibility(View.GONE);
            nameEditText.setVisibility(View.GONE);
        }
        if (!userLogged) {
            required.add(nameEditText);
        }

        required.add(questionEditText);


        actionButton.setText(R.string.send_question);


        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isValid()) {

                    Speaker speaker = null;
                    // With no speakers the question goes out with a null speaker. A speaker
                    // without an id is sent as null too. For example, tapping the second of two
                    // speakers gives selectedSpeaker 1 and sends that Speaker.
                    if (speakerListView.getAdapter().getCount() > 0) {
                        speaker = (Speaker) speakerListView.getAdapter().getItem(selectedSpeaker);
                    }
                    apiTaskFragment.sendAgendaQuestion(currentEvent, agendaItem, speaker != null && speaker.id != null ? speaker : null,
                            nameEditText.getText().toString(),
                            questionEditText.getText().toString());
                }
            }
        });
    }

    /**
     * Checks every required field instead of stopping at the first failure, so each empty field
     * gets its own error marker. Only zero-length text fails, so a field holding spaces passes.
     */
    private boolean isValid() {
        boolean isValid = true;

        for (EditText editText : required) {
            if (editText.getText().toString().isEmpty()) {
                editText.setError(getString(R.string.required));
                isValid = false;
            }
        }

        return isValid;
    }

    private boolean isMultiplesSpeakers() {
        return agendaItem.getSpeakersIds().size() > 1;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a RESULT_OK from the select-speaker screen is handled. Any other result code leaves
        // this form open and unchanged.
        if (requestCode == SELECT_SPEAKER) {
            if (resultCode == RESULT_OK) {
                String response = data.getStringExtra(AgendaQuestionsSelectSpeakerActivity.RESPONSE_MESSAGE);
                showMessageUser(response);
            }
        }
    }

    /**
     * Dismissing the message with OK also closes this form, whether the message came from the API
     * or from the select-speaker screen.
     */
    private void showMessageUser(String message) {
        UITools.alertUser(this, message, true, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        }, null, getString(R.string.ok));
    }

    @Override
    protected void processTaskFinish(Integer taskCode, Object result) {
        super.processTaskFinish(taskCode, result);
        // 29: agenda question sent
        if (taskCode == 29) {
            SendAgendaQuestionParser sendAgendaQuestionParser = (SendAgendaQuestionParser) result;
            showMessageUser(sendAgendaQuestionParser.getMessage());
        }
    }

    @Override
    protected void processTaskFinishError(Integer taskCode, Object result, ApiException apiException) {
        super.processTaskFinishError(taskCode, result, apiException);

        // Errors that need no alert leave the form filled in so the user can retry. Alerted errors
        // close the form after OK.
        if (apiException != null && apiException.mustAlertUser()) {
            UITools.alertUser(this, apiException.getMessage(), true,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            finish();
                        }
                    }, null, getString(R.string.ok));
        }
    }

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return true;
    }
}
