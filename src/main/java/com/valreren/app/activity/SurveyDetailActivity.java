package com.valreren.app.activity;

import android.os.Bundle;

import com.valreren.app.activity.base.ValrerenDetailActivity;
import com.valreren.app.fragment.SurveyDetailFragment;
import com.valreren.app.fragment.ValrerenDetailFragment;

/**
 * Shows one survey's description and the button that starts it, by the "id" extra.
 */
public class SurveyDetailActivity extends ValrerenDetailActivity {

    @Override
    protected ValrerenDetailFragment getDetailFragment() {
        SurveyDetailFragment fragment = new SurveyDetailFragment();
        Bundle arguments = new Bundle();
        arguments.putString("id", getIntent().getStringExtra("id"));
        fragment.setArguments(arguments);
        return fragment;
    }
}
