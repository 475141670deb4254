/*
 * Lists the questions sent for one agenda item and opens either a question's detail screen or the
 * send-question screen. onResume and pull-to-refresh both ask apiTaskFragment for the questions,
 * and the answer comes back through processTaskFinish with task code 28, which fills the adapter
 * and toggles the empty-state views. The firstlaunch flag is shared between that callback and the
 * saved instance state, so that an empty list opens the send screen by itself just once.
 * goSendQuestion decides whether sending is allowed from the agenda item's own state and its
 * closing date.
 */
package com.valreren.app.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.valreren.app.R;
import com.valreren.app.activity.base.ValrerenActionBarActivity;
import com.valreren.app.adapter.AgendaQuestionListAdapter;
import com.valreren.app.model.AgendaItem;
import com.valreren.app.model.AgendaQuestion;
import com.valreren.app.parser.AgendaQuestionsParser;
import com.valreren.app.ui.widget.CustomImageView;
import com.valreren.app.utils.UITools;

import java.util.Date;
import java.util.List;

public class AgendaQuestionsActivity extends ValrerenActionBarActivity
        implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Key under which callers pass the AgendaItem; onCreate reads it as a Serializable extra, and
     * it may be absent.
     */
    public static final String ARG_AGENDA_ITEM = "com.valreren.app.activity.AgendaQuestionsActivity.ARG_AGENDA_ITEM";

    /**
     * Key for a speaker id that this screen forwards unchanged to the send screen, which then
     * locks the speaker choice to it.
     */
    public static final String ARG_BLOCK_SPEAKER_ID = "com.valreren.app.activity.AgendaQuestionsActivity.ARG_BLOCK_SPEAKER_ID";

    private static final String FIRST_LAUNCH = "FIRST_LAUNCH";

    AgendaQuestionListAdapter agendaQuestionListAdapter;

    AgendaItem agendaItem;

    ListView asksList;

    SwipeRefreshLayout swipeRefreshLayout;

    TextView noItemsMessage;

    CustomImageView noitemImage;

    View sendQuestionButton;

    /**
     * True until the first empty result has opened the send screen. It is kept in the saved state
     * so that a rotation does not open the send screen again.
     */
    Boolean firstlaunch = true;

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // This callback only runs when there is a saved bundle. The default of true covers a
        // bundle saved without the key.
        firstlaunch = savedInstanceState.getBoolean(FIRST_LAUNCH, true);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(FIRST_LAUNCH, firstlaunch);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agenda_questions);

        setTitle(R.string.ask_to_the_speaker);

        asksList = (ListView) findViewById(R.id.asksList);
        noItemsMessage = (TextView) findViewById(R.id.no_items_message);
        noitemImage = (CustomImageView) findViewById(R.id.no_items_icon);

        noItemsMessage.setText(
                String.format(
                        getString(R.string.no_items_info),
                        getString(R.string.ask_to_the_speaker)
                )
        );

        // agendaItem may be null here. The subtitle is skipped in that case, but the adapter and
        // the later API calls still receive it as it is.
        agendaItem = (AgendaItem) getIntent().getSerializableExtra(ARG_AGENDA_ITEM);

        if (agendaItem != null) {
            getSupportActionBar().setSubtitle(agendaItem.title);
        }

        agendaQuestionListAdapter = new AgendaQuestionListAdapter(this, agendaItem);
        asksList.setAdapter(agendaQuestionListAdapter);

        sendQuestionButton = findViewById(R.id.send_question_button);
        sendQuestionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goSendQuestion();
            }
        });

        asksList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Opens the detail screen for the tapped question, passing the AgendaQuestion
                // under a literal key string rather than a shared constant.
                AgendaQuestion item = (AgendaQuestion) adapterView.getItemAtPosition(position);
                Intent intent = new Intent(
                        AgendaQuestionsActivity.this,
                        AgendaQuestionDetailActivity.class
                        );

                intent.putExtra(
                        "com.valreren.app.activity.AgendaQuestionDetailActivity.ARG_AGENDA_QUESTION_ITEM",
                        item
                );

                startActivity(intent);
            }
        });

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        swipeRefreshLayout.setOnRefreshListener(this);
        // The listener is set before UITools applies its styling, and onRefresh forwards to
        // initiateRefresh.
        UITools.configureSwipeRefresh(this, swipeRefreshLayout);
    }

    /**
     * Has three outcomes. If questions are allowed, the send screen opens. If questionsDateTo is
     * already past, for example yesterday so that compareTo returns a negative value, a "closed"
     * alert is shown. Otherwise nothing happens.
     */
    private void goSendQuestion() {
        if (agendaItem.canSendQuestions()) {
            Intent intent = new Intent(
                    AgendaQuestionsActivity.this, AgendaQuestionsSendActivity.class);
            intent.putExtra(AgendaQuestionsSendActivity.ARG_AGENDA_ITEM,
                    agendaItem);
            // The blocked speaker id is copied from this activity's own intent into the send
            // screen's key only when present, so that the send screen's null check still means
            // "not blocked".
            String blockSpeaker = getIntent().getStringExtra(ARG_BLOCK_SPEAKER_ID);
            if(blockSpeaker != null){
                intent.putExtra(AgendaQuestionsSendActivity.ARG_BLOCK_SPEAKER_ID, blockSpeaker);
            }
            startActivity(intent);
        } else if (agendaItem.questionsDateTo.compareTo(new Date()) < 0) {
            UITools.alertUser(AgendaQuestionsActivity.this,
                    getString(R.string.question_send_closed), true,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    }, null, getString(R.string.ok));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, so coming back from the send screen reloads the
        // list and shows a newly sent question.
        apiTaskFragment.getAgendaQuestions(valrerenContext.getCurrentAppEvent(), agendaItem);
    }

    @Override
    protected void processTaskFinish(Integer taskCode, Object result) {
        super.processTaskFinish(taskCode, result);
        // 28: agenda questions loaded
        if (taskCode == 28) {
            AgendaQuestionsParser agendaQuestionsParser = (AgendaQuestionsParser) result;
            List<AgendaQuestion> agendaQuestions = agendaQuestionsParser.getAgendaQuestions();
            // An empty result empties the adapter and shows the empty-state views.
            if (agendaQuestions.size() > 0) {
                agendaQuestionListAdapter.setItems(agendaQuestions);
                agendaQuestionListAdapter.notifyDataSetChanged();

                noItemsMessage.setVisibility(View.GONE);
                noitemImage.setVisibility(View.GONE);

            } else {
                agendaQuestionListAdapter.setItems(agendaQuestions);
                agendaQuestionListAdapter.notifyDataSetChanged();
                // The flag is cleared before navigating. When the user comes back, onResume
                // reloads, and a list that is still empty no longer reopens the send screen, which
                // avoids a loop between the two screens.
                if (firstlaunch) {
                    firstlaunch = false;
                    goSendQuestion();
                }

                noItemsMessage.setVisibility(View.VISIBLE);
                noitemImage.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onRefresh() {
        initiateRefresh();
    }

    private void initiateRefresh() {
        // The spinner is stopped at once instead of when the result arrives. The reload itself is
        // the same request that onResume makes.
        swipeRefreshLayout.setRefreshing(false);
        apiTaskFragment.getAgendaQuestions(valrerenContext.getCurrentAppEvent(), agendaItem);
    }

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return true;
    }
}
