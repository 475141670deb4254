/*
 * Checks that an email was typed, then queues an ApiResendActivationTask with the trimmed address
 * through the shared task manager if a connection exists. Success code 31 shows a confirmation
 * whose button closes the screen; errors are alerted and keep the form open.
 */
package com.valreren.app.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.valreren.app.R;
import com.valreren.app.activity.base.ValrerenActionBarActivity;
import com.valreren.app.api.ApiResendActivationTask;
import com.valreren.app.api.exception.ApiException;
import com.valreren.app.utils.UITools;

/**
 * Sends the account activation email again to the address typed in.
 */
public class ResendActivationActivity extends ValrerenActionBarActivity {

    EditText email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resend_activation);
        email = (EditText) findViewById(R.id.email);
    }

    /**
     * Bound from the layout.
     */
    public void resend(View view) {
        // A blank or spaces-only address only marks the field; nothing is queued.
        if (email.getText().toString().trim().length() == 0) {
            email.setError(getString(R.string.required));
        } else if (existsConnectionOrAlertUser()) {
            // Trimmed again here, so surrounding spaces never reach the request.
            managerTask.addTask(new ApiResendActivationTask(apiTaskFragment, email.getText().toString().trim()));
            managerTask.launch();
        }
    }

    @Override
    protected void processTaskFinish(Integer code, Object result) {
        if (code == 31) {
            UITools.alertUser(this, getString(R.string.activation_email_sent), true, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            }, null);
        }
    }

    @Override
    protected void processTaskFinishError(Integer code, Object result, ApiException e) {
        // Base error handling runs before the optional alert; the screen stays open so the address
        // can be corrected.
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
