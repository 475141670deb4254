/*
 * Asks for a password for the global login and moves on to EventUpdateActivity when the API task
 * reports success for code 34. A failure for that code shows an invalid-password alert instead.
 * Back does not close the screen the usual way but runs CloseAppTask.
 */
package com.valreren.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.valreren.app.CloseAppTask;
import com.valreren.app.R;
import com.valreren.app.activity.base.ValrerenActionBarActivity;
import com.valreren.app.api.exception.ApiException;
import com.valreren.app.utils.UITools;

public class AppPasswordActivity extends ValrerenActionBarActivity {

    EditText password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_password);
        password = (EditText) findViewById(R.id.password);
    }


    /**
     * Takes a View so it can serve as a click handler. When offline, existsConnectionOrAlertUser
     * shows an alert and nothing is sent.
     */
    public void login(View v) {
        if (existsConnectionOrAlertUser()) {
            apiTaskFragment.globalLogin(password.getText().toString());
        }
    }

    @Override
    protected void processTaskFinish(Integer code, Object result) {
        switch (code) {
            case 34:
                startActivity(new Intent(this, EventUpdateActivity.class));
                // Finished here so that Back from the next screen does not return to the password
                // prompt.
                finish();
                break;
        }
    }

    @Override
    protected void processTaskFinishError(Integer code, Object result, ApiException apiException) {
        switch (code) {
            case 34:
                UITools.alertUser(this, getString(R.string.user_password_invalid), true, null, null);
                break;
        }
    }


    @Override
    public void onBackPressed() {
        // Replaces the default back handling entirely, because super.onBackPressed is never
        // called.
        new CloseAppTask(this, valrerenContext).execute();
    }

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return true;
    }
}
