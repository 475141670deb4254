/*
 * A screen for changing the signed-in user's password: both inputs are required and must match
 * before a profile-update request carrying the attendee data plus the new password is sent. When
 * that request succeeds, the new password is stored in the local User and the screen closes.
 */
package com.valreren.app.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.valreren.app.R;
import com.valreren.app.activity.base.ValrerenActionBarActivity;
import com.valreren.app.api.exception.ApiException;
import com.valreren.app.model.User;
import com.valreren.app.profile.Register;
import com.valreren.app.utils.UITools;

import java.util.ArrayList;

public class MyAccountEditPasswordActivity extends ValrerenActionBarActivity {
    EditText password;
    EditText repeatPassword;
    User user = valrerenContext.getUserManager().getUser();
    ArrayList<EditText> required = new ArrayList<EditText>();

    @Override public boolean onCreateOptionsMenu(Menu menu) {getMenuInflater().inflate(R.menu.save, menu); return super.onCreateOptionsMenu(menu);}

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case R.id.save:
            // Validation runs only when a connection exists, because the && short-circuits.
            if (existsConnectionOrAlertUser() && isValid())
                apiTaskFragment.profileUpdate(getUpdateProfile());
            return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }

    public void updatePassword(View v) {
    }

    @SuppressWarnings("UnusedParameters") @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_account_edit_password);
        password = (EditText) findViewById(R.id.password);
        repeatPassword = (EditText) findViewById(R.id.repeat_password);
        required.add(password);
        required.add(repeatPassword);
    }

    /**
     * The password is saved locally only after the server confirms the update, so a failed request
     * leaves the stored one unchanged.
     */
    @Override protected void processTaskFinish(Integer code, Object result) {
        // 15: profile update task
        if (code == 15) {
            user.setPassword(password.getText().toString());
            valrerenContext.getUserManager().saveUser(user);
            finish();
        }
    }

    /**
     * Both checks always run. For example, "abc" and "abd" set the mismatch error on the first
     * input only, while two empty inputs get two required errors and no mismatch error, because
     * empty strings are equal.
     */
    private boolean isValid() {
        boolean result = true;

        for (EditText aField : required)
            if (aField.getText().toString().isEmpty()) {
                aField.setError(getString(R.string.required));
                result = false;
            }

        if (!password.getText().toString().equals(repeatPassword.getText().toString())) {
            password.setError(getString(R.string.password_do_not_match));
            result = false;
        }

        return result;
    }

    private Register getUpdateProfile() {
        // Starts from the stored attendee's data so the request carries the profile unchanged
        // alongside the new password.
        Register register = new Register(user.getAttendee());
        register.setPassword(password.getText().toString());
        register.setRepeatPassword(repeatPassword.getText().toString());
        return register;
    }

    @Override protected void processTaskFinishError(Integer code, Object result, ApiException exception) {
        if (exception.mustAlertUser())
            UITools.alertUser(this, exception.getMessage(), false, null, null);
    }

    @Override protected boolean isDisplayHomeAsUpEnabled() {return true;}
}
