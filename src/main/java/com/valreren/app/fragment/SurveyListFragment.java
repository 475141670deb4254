/*
 * Lists the current event's in-date surveys, with search. updateList adds a SurveyInDateFilter to
 * the shared filters before every query, then loads the matches into the adapter. Tag filters are
 * ignored.
 */
package com.valreren.app.fragment;

import android.widget.ListAdapter;

import com.valreren.app.adapter.SurveyListAdapter;
import com.valreren.app.adapter.base.BaseListAdapter;
import com.valreren.app.filter.Filter;
import com.valreren.app.filter.SearchFilter;
import com.valreren.app.filter.SurveyInDateFilter;
import com.valreren.app.model.Survey;

import java.util.List;

public class SurveyListFragment extends ValrerenListFragment {

    @Override
    protected Filter getQueryFilter(String query) {
        return new SearchFilter(query);
    }

    @Override
    public void updateList() {
        // only surveys in date
        filters.put(FILTER_TYPE_SURVEY_IN_DATE, new SurveyInDateFilter());

        BaseListAdapter adapter = (BaseListAdapter) listView.getAdapter();
        List<Survey> agendaList = valrerenContext.getDatabaseManager().getSurveyRepository().getAllByFilter(valrerenContext.getCurrentAppEvent().id, filters);
        adapter.setItems(agendaList);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void initTagFilter(String tag) {}

    @Override
    protected ListAdapter getAdapter() {
        return new SurveyListAdapter(getActivity());
    }

    @Override
    protected boolean hasSearch() {
        return true;
    }
}
