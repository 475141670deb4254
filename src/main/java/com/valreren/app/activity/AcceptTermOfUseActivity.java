package com.valreren.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valreren.app.R;
import com.valreren.app.activity.base.ValrerenActionBarActivity;
import com.valreren.app.utils.Tools;

/**
 * Shows the app's terms of use; accepting them returns RESULT_OK to the caller.
 */
public class AcceptTermOfUseActivity extends ValrerenActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accept_term_of_use);
        setTitle(R.string.terms_of_use);
        Tools.populateFromHTML((TextView) findViewById(R.id.terms), valrerenContext.getApp().termOfUse);
    }

    /**
     * Bound from the layout.
     */
    public void accept(View view) {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return true;
    }
}
