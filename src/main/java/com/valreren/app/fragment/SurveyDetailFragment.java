/*
 * Shows a survey's description and a button that starts SurveyDoActivity for it. onCreateView
 * loads the survey by object id. If none is found, the host activity is finished and the inflated
 * but unfilled view is still returned. The button reads as review when the survey manager reports
 * that this survey was already sent.
 */
package com.valreren.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.valreren.app.R;
import com.valreren.app.activity.SurveyDoActivity;
import com.valreren.app.model.Survey;
import com.valreren.app.utils.Tools;

public class SurveyDetailFragment extends ValrerenDetailFragment {

    Survey survey;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_detail_survey, container, false);
        String surveyId = getObjectId();
        survey = (Survey) valrerenContext.getDatabaseManager().getSurveyRepository().findOneById(surveyId);
        if (survey == null) {
            // TODO: Agregar un mensaje para mostrarlo en el activity
            getActivity().finish();
        } else {
            getActivity().setTitle(survey.name);
            TextView description = (TextView) view.findViewById(R.id.description);
            Tools.populateFromHTML(description, survey.description);


            Button button = (Button) view.findViewById(R.id.start_survey_button);
            if (valrerenContext.getSurveyManager().surveyHasSent(survey))
                button.setText(R.string.review);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Static state in ScreenSlidePageFragment is cleared before each launch so a
                    // new survey session does not inherit it.
                    ScreenSlidePageFragment.clearActions();
                    Intent intent = new Intent(getActivity(), SurveyDoActivity.class);
                    // The survey id is passed under the "id" extra, read from the fragment
                    // arguments again at click time.
                    intent.putExtra("id", getObjectId());
                    startActivity(intent);
                }
            });
        }
        return view;
    }

    @Override
    protected String getObjectTitle() {
        return survey.name;
    }

    @Override
    protected String getSectionType() {
        return "surveys";
    }
}
