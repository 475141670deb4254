/*
 * Loads the survey of the "id" extra, resets or restores its answers in the SurveyManager, and
 * pages through its questions with a ViewPager, one ScreenSlidePageFragment per question. Each
 * page gets the survey id and its position, and its question is looked up through getQuestion.
 * Page changes and the two buttons keep the button state in step; on the last page next becomes
 * send, which validates, replaces the stored answer and queues an ApiSendSurveyTask. Task code 7
 * shows a dialog that closes the screen.
 */
package com.valreren.app.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.valreren.app.R;
import com.valreren.app.activity.base.ValrerenActionBarActivity;
import com.valreren.app.api.ApiSendSurveyTask;
import com.valreren.app.api.exception.ApiException;
import com.valreren.app.fragment.ScreenSlidePageFragment;
import com.valreren.app.manager.SurveyManager;
import com.valreren.app.model.Survey;
import com.valreren.app.model.SurveyAnswer;
import com.valreren.app.utils.UITools;

import java.util.ArrayList;

/**
 * Answers the survey of the "id" extra one question per page; the last page sends the answers.
 * A survey already sent is shown read only.
 */
public class SurveyDoActivity extends ValrerenActionBarActivity {

    private Survey survey;
    private ArrayList<Survey.Question> questions;
    private SurveyManager surveyManager;
    private ViewPager pager;
    private Button previousButton;
    private Button nextButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_survey_do);
        surveyManager = valrerenContext.getSurveyManager();
        // The survey must exist: its questions and name are read right away.
        survey = (Survey) valrerenContext.getDatabaseManager().getSurveyRepository().findOneById(getIntent().getStringExtra("id"));
        questions = survey.getQuestionsList();
        setTitle(survey.name);

        // Answers kept from an earlier pass are shown again; otherwise the survey starts empty.
        if (savedInstanceState == null) {
            if (surveyManager.getSurveyAnswer(survey) != null) {
                surveyManager.initResponses(survey);
            } else {
                for (Survey.Question question : questions) {
                    // Each question's response is cleared by id, so answers left in the manager
                    // from another pass do not carry over.
                    surveyManager.removeResponse(question.getId());
                }
            }
        }

        previousButton = (Button) findViewById(R.id.previous);
        nextButton = (Button) findViewById(R.id.next);
        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                ScreenSlidePageFragment fragment = new ScreenSlidePageFragment();
                Bundle arguments = new Bundle();
                arguments.putString(ScreenSlidePageFragment.OBJECT_ID, survey.id);
                // The position, not a question id, is passed as QUESTION_ID; getQuestion indexes
                // the list with it.
                arguments.putInt(ScreenSlidePageFragment.QUESTION_ID, position);
                fragment.setArguments(arguments);
                return fragment;
            }

            @Override
            public int getCount() {
                return questions.size();
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // saveValues is called on every page change, before the buttons are recomputed for
                // the new page.
                ScreenSlidePageFragment.saveValues();
                updateButtons();
            }
        });
        updateButtons();
    }

    /**
     * The question of a page, by its position in the survey.
     */
    public Survey.Question getQuestion(Integer questionId) {
        // Positions run from 0 to questions.size() - 1; any other value throws
        // IndexOutOfBoundsException.
        return questions.get(questionId);
    }

    private boolean isLastPage() {
        // With 5 questions, page 4 is last: 4 >= 5 - 1. A survey with no questions counts as on
        // its last page from the start, since 0 >= -1.
        return pager.getCurrentItem() >= questions.size() - 1;
    }

    private void updateButtons() {
        previousButton.setEnabled(pager.getCurrentItem() > 0);
        // On the last page of a survey not yet sent the button reads send; once sent it reads next
        // and is disabled there, so a sent survey is read only.
        nextButton.setText(isLastPage() && !surveyManager.surveyHasSent(survey) ? R.string.send : R.string.next);
        nextButton.setEnabled(!isLastPage() || !surveyManager.surveyHasSent(survey));
    }

    /**
     * Bound from the layout.
     */
    public void previous(View view) {
        pager.setCurrentItem(pager.getCurrentItem() - 1);
    }

    /**
     * Bound from the layout: the next question, or on the last one the sending of the answers.
     */
    public void next(View view) {
        if (!isLastPage()) {
            pager.setCurrentItem(pager.getCurrentItem() + 1);
        } else {
            send();
        }
    }

    /**
     * The answers are stored first, so they are kept when there is no connection, then sent.
     */
    private void send() {
        // saveValues runs before validateSurvey, as it does on page changes.
        ScreenSlidePageFragment.saveValues();
        Survey.Error error = surveyManager.validateSurvey(survey);
        if (error != null) {
            // error.index is zero-based: index 2 is reported as 3, and the pager moves back to
            // that page.
            UITools.alertUser(this, getString(R.string.survey_question_required, error.index + 1), true, null, null);
            pager.setCurrentItem(error.index);
            return;
        }
        SurveyAnswer previousAnswer = surveyManager.getSurveyAnswer(survey);
        // The stored answer for this survey is deleted before saveSurvey, so sending again does
        // not keep the earlier one alongside.
        if (previousAnswer != null) {
            valrerenContext.getDatabaseManager().getSurveyAnswerRepository().delete(previousAnswer);
        }
        surveyManager.saveSurvey(survey);
        // Without a connection the answers stay stored and nothing is queued.
        if (existsConnectionOrAlertUser()) {
            managerTask.addTask(new ApiSendSurveyTask(apiTaskFragment, survey));
            managerTask.launch();
        }
    }

    @Override
    protected void processTaskFinish(Integer code, Object result) {
        if (code == 7) {
            UITools.alertUser(this, getString(R.string.survey_sent), true, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            }, null);
        }
    }

    @Override
    protected void processTaskFinishError(Integer code, Object result, ApiException e) {
        super.processTaskFinishError(code, result, e);
        if (e.mustAlertUser()) {
            UITools.alertUser(this, e.getMessage(), true, null, null);
        }
    }

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return true;
    }
}
