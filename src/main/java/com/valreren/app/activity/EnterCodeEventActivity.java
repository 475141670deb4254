/*
 * Lets the user type an event code and sends it through apiTaskFragment.redeemEvent. On task 23 it
 * opens AppEventDetailActivity with the redeem code from the result and then closes. A failure on
 * any task shows an alert only when the exception asks for one.
 */
package com.valreren.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.valreren.app.R;
import com.valreren.app.activity.base.ValrerenActionBarActivity;
import com.valreren.app.api.exception.ApiException;
import com.valreren.app.event.EventInfoEvent;
import com.valreren.app.fragment.AppEventDetailFragment;
import com.valreren.app.utils.UITools;

public class EnterCodeEventActivity extends ValrerenActionBarActivity {

    EditText codeEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter_code_event);
        codeEditText = (EditText) findViewById(R.id.code);
    }

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return false;
    }

    /**
     * Input that is empty or only whitespace sends nothing. The trim is used only for this check,
     * and the untrimmed text is what gets sent.
     */
    public void redeemCode(View view) {
        if (codeEditText.getText() != null && codeEditText.getText().toString().trim().length() > 0) {
            apiTaskFragment.redeemEvent(codeEditText.getText().toString());
        }
    }

    @Override
    public void onTaskFinished(Integer taskId, Object result, ApiException exception) {
        if (exception == null) {
            switch (taskId) {
                // event code redeemed
                case 23:

                    Intent intent = new Intent(this, AppEventDetailActivity.class);
                    // The result of task 23 has to be an EventInfoEvent, because it is cast
                    // without a check.
                    intent.putExtra(AppEventDetailFragment.REDEEM_CODE, ((EventInfoEvent) result).getRedeemCode());
                    startActivity(intent);
                    // Finishing takes the code screen off the back stack once the detail screen
                    // has started.
                    finish();

                    break;
            }
        } else {
            // Errors are handled the same way for every task id. Exceptions that do not ask for an
            // alert are dropped without any message.
            if (exception.mustAlertUser()) {
                UITools.alertUser(this, exception.getMessage(), false, null, null);
            }
        }
    }
}
