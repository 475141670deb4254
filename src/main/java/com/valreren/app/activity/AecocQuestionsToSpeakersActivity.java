/*
 * Speaker list whose selection opens the question screen for that speaker's agenda items. A tap
 * looks up the speaker's agenda items in the current event. For each item that accepts questions,
 * it starts AgendaQuestionsActivity with the item, the section id carried over from this
 * activity's intent, and the speaker id. Tag filtering is turned off for this list.
 */
package com.valreren.app.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;

import com.valreren.app.adapter.SpeakerListAdapter;
import com.valreren.app.fragment.AecocSpeakerListFragment;
import com.valreren.app.model.AgendaItem;
import com.valreren.app.model.Speaker;

import java.util.ArrayList;

public class AecocQuestionsToSpeakersActivity extends SpeakersListActivity {
    @Override
    protected Fragment getListFragment() {
        return new AecocSpeakerListFragment();
    }

    @Override
    protected void initIntent(final AdapterView<?> parent, final View itemView, final int position, final long id) {
        Intent intent = new Intent(this, AgendaQuestionsActivity.class);
        // The list must be backed by a SpeakerListAdapter, or this cast fails.
        SpeakerListAdapter adapter = (SpeakerListAdapter)parent.getAdapter();
        final Speaker speaker = adapter.getItem(position);

        ArrayList<AgendaItem> agendaItems = (ArrayList<AgendaItem>)
                valrerenContext
                        .getDatabaseManager()
                        .getAgendaRepository()
                        .findBySpeaker(
                                speaker,
                                valrerenContext
                                        .getCurrentAppEvent().id
                        );

        // If no item has questions, nothing is started. The one intent is reused, so its extras
        // are overwritten on each match before it is started.
        if (agendaItems.size() > 0) {
            for (AgendaItem agendaItem : agendaItems) {
                if (agendaItem.hasQuestions) {
                    intent.putExtra(AgendaQuestionsActivity.ARG_AGENDA_ITEM, agendaItem);
                    intent.putExtra("section_id", getIntent().getStringExtra("section_id"));
                    intent.putExtra(AgendaQuestionsActivity.ARG_BLOCK_SPEAKER_ID, speaker.id);
                    startActivity(intent);
                }
            }
        }
    }

    @Override
    public boolean isTagsEnabled() {
        return false;
    }

}
