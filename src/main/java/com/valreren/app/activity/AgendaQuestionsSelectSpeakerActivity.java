/*
 * Lets the user address a question, whose name and text arrive as intent extras, either to one
 * speaker of an agenda item or to all of them. updateList queries the local speaker repository for
 * the current event, restricted to the agenda item's speaker ids, and hands the cursor to the list
 * adapter. Tapping a speaker or the "all speakers" button asks for confirmation and then calls
 * apiTaskFragment.sendAgendaQuestion. A task-29 result is returned to the caller as
 * RESPONSE_MESSAGE with RESULT_OK, and errors that must be shown are alerted before the screen
 * closes.
 */
package com.valreren.app.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valreren.app.R;
import com.valreren.app.activity.base.ValrerenActionBarActivity;
import com.valreren.app.adapter.SpeakerListAdapter;
import com.valreren.app.api.exception.ApiException;
import com.valreren.app.filter.Filter;
import com.valreren.app.model.AgendaItem;
import com.valreren.app.model.AppEvent;
import com.valreren.app.model.Speaker;
import com.valreren.app.parser.SendAgendaQuestionParser;
import com.valreren.app.utils.UITools;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.HashMap;

public class AgendaQuestionsSelectSpeakerActivity extends ValrerenActionBarActivity {

    public static final String ARG_AGENDA_ITEM = "com.valreren.app.activity.AgendaQuestionsSelectSpeakerActivity.ARG_AGENDA_ITEM";
    public static final String ARG_FULLNAME = "com.valreren.app.activity.AgendaQuestionsSelectSpeakerActivity.ARG_FULLNAME";
    public static final String ARG_QUESTION = "com.valreren.app.activity.AgendaQuestionsSelectSpeakerActivity.ARG_QUESTION";
    /**
     * Result extra that carries the server's message back to the activity that started this
     * screen.
     */
    public static final String RESPONSE_MESSAGE = "com.valreren.app.activity.AgendaQuestionsSelectSpeakerActivity.RESPONSE_MESSAGE";

    /**
     * Captured once, when the activity object is constructed. The send calls use this value, while
     * updateList reads the current event again at query time.
     */
    AppEvent currentEvent = valrerenContext.getCurrentAppEvent();

    ListView speakerListView;

    View toAllSpeakersButton;

    AgendaItem agendaItem;

    /**
     * Still null when it is given to the adapter, so the list shows nothing until updateList swaps
     * in the query cursor.
     */
    Cursor cursor;

    SpeakerListAdapter speakerListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.select_speaker);

        setContentView(R.layout.activity_agenda_questions_select_speaker);

        agendaItem = (AgendaItem) getIntent().getSerializableExtra(ARG_AGENDA_ITEM);

        speakerListView = (ListView) findViewById(R.id.speakerList);

        speakerListAdapter = new SpeakerListAdapter(this, cursor, 0, false, null);
        speakerListView.setAdapter(speakerListAdapter);

        speakerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Confirms with the speaker's name first. Only the positive button sends; the
                // other button just dismisses the dialog.
                final Speaker speaker = (Speaker) parent.getItemAtPosition(position);

                UITools.alertUser(AgendaQuestionsSelectSpeakerActivity.this, speaker.name,
                        true, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Name and question are read from the intent at the moment of
                        // confirmation, and the chosen speaker is passed as the recipient.
                        apiTaskFragment.sendAgendaQuestion(currentEvent, agendaItem, speaker,
                                getIntent().getStringExtra(ARG_FULLNAME),
                                getIntent().getStringExtra(ARG_QUESTION));
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }, getString(R.string.ok));


            }
        });

        toAllSpeakersButton = findViewById(R.id.to_all_speakers_button);
        toAllSpeakersButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UITools.alertUser(AgendaQuestionsSelectSpeakerActivity.this, getString(R.string.to_all_speakers),
                        true, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A null speaker is what marks the question as addressed to all speakers
                        // of the agenda item.
                        apiTaskFragment.sendAgendaQuestion(currentEvent, agendaItem, null,
                                getIntent().getStringExtra(ARG_FULLNAME),
                                getIntent().getStringExtra(ARG_QUESTION));
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }, getString(R.string.ok));
            }
        });

        updateList();
    }

    /**
     * Builds a filter that adds an `_id IN (speaker ids of the agenda item)` clause. It registers
     * the filter under "id_filters" and queries speakers of the current event, then replaces the
     * adapter's cursor with the result.
     */
    public void updateList() {
        Filter familyFilter = new Filter() {
            @Override
            public void applyFilter(Where where) throws SQLException {
                where.and().in("_id", agendaItem.getSpeakersIds());
            }

            @Override
            public void applyFilter(QueryBuilder qb, Where where) throws SQLException {

            }

            @Override
            public String getValue() {
                return null;
            }
        };

        Cursor selectCursor = valrerenContext.getDatabaseManager().getSpeakerRepository().
                getAllByFilterCursor(valrerenContext.getCurrentAppEvent().id, new HashMap<String, Filter>() {{
                    put("id_filters", familyFilter);
                }});

        speakerListAdapter.changeCursor(selectCursor);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the last cursor the adapter was given.
        speakerListAdapter.changeCursor(null);
    }

    @Override
    protected void processTaskFinish(Integer taskCode, Object result) {
        super.processTaskFinish(taskCode, result);

        // 29: agenda question sent
        if(taskCode == 29){
            // Does not show the message here. It hands the message back to the caller, which is
            // expected to display it, and then closes.
            SendAgendaQuestionParser sendAgendaQuestionParser = (SendAgendaQuestionParser) result;

            Intent data = new Intent();
            data.putExtra(RESPONSE_MESSAGE, sendAgendaQuestionParser.getMessage());
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    protected void processTaskFinishError(Integer taskCode, Object result, ApiException apiException) {
        super.processTaskFinishError(taskCode, result, apiException);

        // Errors that need no alert leave the screen open so the user can retry. For alerted
        // errors, OK closes the screen without setting a result.
        if(apiException != null && apiException.mustAlertUser()) {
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
