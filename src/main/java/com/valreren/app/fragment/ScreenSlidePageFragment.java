/*
 * Shows one survey question as a slide. The survey id and question id come from the arguments, and
 * the question itself comes from the hosting SurveyDoActivity. A survey that has been sent is
 * shown read-only with the stored answers. Otherwise, editable widgets write answers to the survey
 * manager: choice and checkbox answers on every change, and free-text answers only when saveValues
 * runs the text actions stored in the static saveActions map. clearActions empties that map.
 */
package com.valreren.app.fragment;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.valreren.app.R;
import com.valreren.app.activity.SurveyDoActivity;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.helper.ColorFaker;
import com.valreren.app.model.Survey;
import com.valreren.app.ui.widget.FontCheckBox;
import com.valreren.app.utils.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Fragment showing a single survey question
 */
public class ScreenSlidePageFragment extends Fragment {

    public static final String OBJECT_ID = "object_id";
    public static final String QUESTION_ID = "question_id";
    /**
     * Static and shared by every instance, keyed by question id. Each text question adds its save
     * action here when rendered, a later render of the same question replaces it, and only
     * clearActions removes entries.
     */
    static HashMap<String, Runnable> saveActions = new HashMap<>();
    protected String survey_id;
    protected Integer question_id;
    protected Survey survey;
    Survey.Question question;
    TextView questionTitle;
    ViewGroup questionContainer;
    SurveyDoActivity activity;
    /**
     * The app context singleton is taken when the fragment is constructed.
     */
    ValrerenContext valrerenContext = ValrerenContext.getInstance();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps this fragment instance across configuration changes.
        super.onCreate(savedInstanceState);
        // Make the fragment retaining the instance
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ViewGroup rootView =
                (ViewGroup) inflater.inflate(R.layout.fragment_screen_slide_page, container, false);

        // Get the survey and question ids from the arguments
        survey_id = getArguments().getString(OBJECT_ID);
        // Bundle.getInt gives 0 when the question id argument is missing.
        question_id = getArguments().getInt(QUESTION_ID);
        survey = (Survey) valrerenContext.getDatabaseManager().getSurveyRepository().findOneById(survey_id);

        activity = (SurveyDoActivity) getActivity();
        // The question object comes from the hosting activity, which must be a SurveyDoActivity or
        // the cast fails.
        question = activity.getQuestion(question_id);

        questionTitle = (TextView) rootView.findViewById(R.id.question_title);
        Tools.populateFromHTML(questionTitle, question.getTitle());

        questionContainer = (ViewGroup) rootView.findViewById(R.id.question_container);

        // A sent survey gets the read-only review; otherwise editable widgets are built.
        if (surveyHasSent()) {
            renderQuestionReview(question, questionContainer, inflater);
        } else {
            renderQuestion(question, questionContainer, inflater);
        }

        return rootView;
    }

    /**
     * Different render for review (is shown when survey has been sent)
     */
    private void renderQuestionReview(Survey.Question question, ViewGroup questionContainer, LayoutInflater inflater) {
        // Type 1 is a single choice stored as an Integer, type 2 is checkboxes stored as a map
        // from value id to Boolean, and type 3 is free text stored as a String. Any other type
        // shows nothing.
        switch (question.getType()) {
            case 1:
                Integer responseType1 = (Integer) valrerenContext.getSurveyManager().getResponse(question.getId());

                TextView results = new TextView(getActivity());
                // With no stored answer the text is empty, otherwise the stored integer is shown
                // as it is.
                results.setText(String.valueOf(responseType1 != null ? responseType1 : ""));

                questionContainer.addView(results);

                break;
            case 2:
                final HashMap responseType2 = (HashMap) valrerenContext.getSurveyManager().getResponse(question.getId());

                final ArrayList<Survey.QuestionType2.Value> type2Values = ((Survey.QuestionType2) question).getValues();
                // A missing answer is treated as an empty map, so every box starts unchecked.
                final HashMap responseType2Final = responseType2 == null ? new HashMap<String, Boolean>() : responseType2;
                for (final Survey.QuestionType2.Value value : type2Values) {
                    final CheckBox checkBox = new CheckBox(getActivity(), null);
                    checkBox.setText(value.title);

                    String id = value.id;
                    if (responseType2Final.containsKey(id)) {
                        checkBox.setChecked((Boolean) responseType2Final.get(id));
                    }

                    // Revert any change, answers are read only here
                    checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            // Flipping the box straight back undoes any tap, so the answers cannot
                            // be changed here.
                            checkBox.setChecked(!isChecked);
                        }
                    });

                    questionContainer.addView(checkBox);
                }

                break;
            case 3:
                String responseType3 = (String) valrerenContext.getSurveyManager().getResponse(question.getId());

                TextView textToShow = new TextView(getActivity());
                textToShow.setText(responseType3);

                questionContainer.addView(textToShow);

                break;
            default:
                break;
        }
    }

    /**
     * Render the editable widget for a question
     */
    private void renderQuestion(final Survey.Question question, ViewGroup questionContainer, LayoutInflater inflater) {

        switch (question.getType()) {

            case 1:
                final Survey.QuestionType1 questionType1 = (Survey.QuestionType1) question;

                final Spinner spinner = new Spinner(getActivity());
                final ArrayList<String> values = questionType1.getValues();
                // Puts a prompt at position 0 of the list returned by getValues, so every real
                // option shifts down by one. For options A and B the spinner shows prompt, A, B.
                values.add(0, getString(R.string.select_an_option));
                Drawable spinnerDrawable = spinner.getBackground();
                Tools.applyColor(spinnerDrawable, Color.parseColor(ColorFaker.get_theme_ui_color()));
                // The spinner's own background is tinted with the theme color and then set back on
                // it.
                spinner.setBackgroundDrawable(spinnerDrawable);
                spinner.setAdapter(new ArrayAdapter<String>(getActivity(),
                                                            R.layout.simple_spinner_item,
                                                            values));
                questionContainer.addView(spinner);

                Integer responseType1 = (Integer) valrerenContext.getSurveyManager().getResponse(question.getId());
                if (responseType1 != null) {
                    // getWidgetValue converts the stored answer into a spinner position, which
                    // accounts for the prompt at index 0.
                    Integer index = questionType1.getWidgetValue(responseType1);
                    spinner.setSelection(index);
                }

                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Choosing the prompt at position 0 removes the answer. Any other position
                        // is stored through getRealValue, so picking B in the example above stores
                        // getRealValue(2).
                        if (position == 0) {
                            valrerenContext.getSurveyManager().removeResponse(question.getId());
                        } else {
                            valrerenContext.getSurveyManager().putResponse(question.getId(), questionType1.getRealValue(position));
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

                break;

            case 2:
                final View rootView2 = inflater.inflate(R.layout.question_type_2, questionContainer, false);
                final ArrayList<Survey.QuestionType2.Value> type2Values = ((Survey.QuestionType2) question).getValues();
                final ViewGroup valuesContainer = (ViewGroup) rootView2.findViewById(R.id.values_container);

                // Get response
                final HashMap responseType2 = (HashMap) valrerenContext.getSurveyManager().getResponse(question.getId());
                // The map only holds checked entries, and this same instance is changed and saved
                // on every toggle.
                final HashMap responseType2Final = responseType2 == null ? new HashMap<String, Boolean>() : responseType2;

                for (final Survey.QuestionType2.Value value : type2Values) {

                    final FontCheckBox checkBox = new FontCheckBox(getActivity(), null);
                    checkBox.setText(value.title);

                    String id = value.id;
                    // set default state
                    if (responseType2Final.containsKey(id)) {
                        checkBox.setChecked((Boolean) responseType2Final.get(id));
                    }

                    checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                            // Check if single value
                            boolean canChange = true;
                            // For single-answer questions, checking a box while any entry in the
                            // map is already true is undone by unchecking it again. The user must
                            // clear the current answer before picking another.
                            if (isChecked && !((Survey.QuestionType2) question).getAllowMultiplesValues()) {
                                for (Map.Entry<String, Boolean> entry : ((Map<String, Boolean>) responseType2Final).entrySet()) {
                                    if (entry.getValue()) {
                                        // Single value
                                        checkBox.setChecked(false);
                                        canChange = false;
                                        break;
                                    }
                                }
                            }

                            if (canChange) {
                                if (isChecked) {
                                    // Only checked ids are kept; unchecking removes the id instead
                                    // of storing false.
                                    responseType2Final.put(id, isChecked);
                                } else {
                                    responseType2Final.remove(id);
                                }

                                // An empty map removes the answer entirely. For example, checking
                                // a and then b gives {a=true, b=true}, and unchecking both removes
                                // the answer for the question.
                                if (responseType2Final.size() != 0) {
                                    valrerenContext.getSurveyManager().putResponse(question.getId(), responseType2Final);
                                } else {
                                    valrerenContext.getSurveyManager().removeResponse(question.getId());
                                }
                            }

                        }
                    });

                    valuesContainer.addView(checkBox);
                }

                questionContainer.addView(rootView2);

                break;

            case 3:
                final View rootView3 = inflater.inflate(R.layout.question_type_3, questionContainer, false);
                final EditText value = (EditText) rootView3.findViewById(R.id.value);

                String responseType3 = (String) valrerenContext.getSurveyManager().getResponse(question.getId());
                if (responseType3 != null) {
                    value.setText(responseType3);
                }

                // The text is not saved as it is typed; this action, keyed by the question id,
                // saves it when saveValues is called.
                saveActions.put(question.getId(), new Runnable() {
                    @Override
                    public void run() {
                        String text = value.getText().toString();
                        // Empty text removes the answer instead of storing an empty string. After
                        // saving, the keyboard is closed and focus is cleared.
                        if (text.length() == 0) {
                            valrerenContext.getSurveyManager().removeResponse(question.getId());
                        } else {
                            valrerenContext.getSurveyManager().putResponse(question.getId(),
                                                                          value.getText().toString());
                        }
                        Tools.closekeyboard(value.getContext(), value);
                        value.clearFocus();
                    }
                });

                questionContainer.addView(rootView3);

                break;
            default:
                break;
        }
    }

    /**
     * Return whether or not current survey has been sent
     */
    private boolean surveyHasSent() {
        // Decides between the review and the editable rendering in onCreateView.
        return valrerenContext.getSurveyManager().surveyHasSent(survey);
    }

    /**
     * Save all values before to leave that fragment
     */
    public static void saveValues() {

        // Runs every stored text-save action. Each one reads the EditText it captured, so text
        // from every rendered text question is saved, not only the visible one.
        for (Map.Entry<String, Runnable> entry : saveActions.entrySet()) {
            saveActions.get(entry.getKey()).run();
        }
    }

    public static void clearActions() {
        // Empties the map so that later saveValues calls run no old actions.
        saveActions.clear();
    }

}
