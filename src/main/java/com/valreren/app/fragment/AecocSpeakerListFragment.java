/*
 * Shows only speakers attached to agenda items that take questions. onActivityCreated gathers
 * those speakers' ids once, and updateList registers a filter on the inherited filters map that
 * restricts speaker rows to those ids before swapping the adapter's cursor. updateList reads
 * totalIds, so it relies on onActivityCreated having run first.
 */
package com.valreren.app.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.CursorAdapter;
import android.widget.ListAdapter;

import com.valreren.app.adapter.SpeakerListAdapter;
import com.valreren.app.cursor.EmptyCursor;
import com.valreren.app.filter.Filter;
import com.valreren.app.filter.QuestionsToSpeakerFilter;
import com.valreren.app.model.AgendaItem;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

public class AecocSpeakerListFragment extends SpeakerListFragment {

    HashMap<String, Filter> agendafilters;
    ArrayList<String> totalIds;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The map holds only the hasQuestions filter, so getAllByFilter returns every agenda item
        // in the current event that accepts questions.
        agendafilters = new HashMap<>();
        agendafilters.put("active_questions_to_speakers", new QuestionsToSpeakerFilter());
        ArrayList<AgendaItem> items = valrerenContext.getDatabaseManager().getAgendaRepository().getAllByFilter(valrerenContext.getCurrentAppEvent().id, agendafilters);
        totalIds = new ArrayList<String>();
        for (AgendaItem agendaItem : items) {
            for (String id : agendaItem.getSpeakersIds()) {
                // contains() keeps each speaker once even when they appear in several items: items
                // with speakers s1, s2 and s2 give s1, s2.
                if (!totalIds.contains(id)) {
                    totalIds.add(id);
                }
            }

        }
    }

    @Override
    public void updateList() {
        // Stored under a fixed key, so calling updateList again replaces this filter instead of
        // stacking copies.
        filters.put("AECOC_QUESTION_SPEAKER_FILTER", new Filter() {
            @Override
            public String getValue() {
                return null;
            }

            @Override
            public void applyFilter(Where where) throws SQLException {
                if (totalIds.size() > 0) {
                    where.and().in("_id", totalIds);
                }

            }

            @Override
            public void applyFilter(QueryBuilder rawQB, Where where) throws SQLException {
            }
        });
        // With no ids the filter above adds no condition and the query would return every speaker,
        // so an EmptyCursor is shown instead.
        if (totalIds.size() > 0) {
            ((CursorAdapter) getBaseListAdapter()).changeCursor(valrerenContext.getDatabaseManager().getSpeakerRepository().getAllByFilterCursor(valrerenContext.getCurrentAppEvent().id, filters));
        } else {
            ((CursorAdapter) getBaseListAdapter()).changeCursor(new EmptyCursor());
        }
    }

    @Override
    public void initTagFilter(String tagId) {
        super.initTagFilter(tagId);
    }

    @Override
    protected ListAdapter getAdapter() {
        String categoryId = getArguments().getString(ARG_CATEGORY_ID);
        return new SpeakerListAdapter(getActivity(), cursor, 0, true, categoryId);
    }
}
