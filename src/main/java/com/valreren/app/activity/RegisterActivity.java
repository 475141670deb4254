/*
 * Validates the registration form, builds a Register from its fields and queues an ApiRegisterTask
 * through the shared task manager. Validation marks errors on the fields themselves, and nothing
 * is sent unless every check passes and a connection exists. The result comes back through
 * processTaskFinish and processTaskFinishError, and only the success dialog closes the screen.
 */
package com.valreren.app.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.valreren.app.R;
import com.valreren.app.activity.base.ValrerenActionBarActivity;
import com.valreren.app.api.ApiRegisterTask;
import com.valreren.app.api.exception.ApiException;
import com.valreren.app.profile.Register;
import com.valreren.app.utils.UITools;

/**
 * Creates an attendee account; afterwards the user logs in, once the account is activated when the
 * app asks for an email validation.
 */
public class RegisterActivity extends ValrerenActionBarActivity {

    EditText name;
    EditText email;
    EditText password;
    EditText repeatPassword;
    /**
     * Company and title are optional: they are read and sent but never checked.
     */
    EditText company;
    EditText title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        setTitle(R.string.register);
        name = (EditText) findViewById(R.id.name);
        email = (EditText) findViewById(R.id.email);
        password = (EditText) findViewById(R.id.password);
        repeatPassword = (EditText) findViewById(R.id.repeat_password);
        company = (EditText) findViewById(R.id.company);
        title = (EditText) findViewById(R.id.title);
    }

    /**
     * Bound from the layout. Name, email and password are required, and the password must be
     * typed twice the same.
     */
    public void register(View view) {
        boolean valid = true;
        // Every required field is checked without stopping at the first empty one, so all of them
        // show their error at once; a field of spaces only counts as empty.
        for (EditText field : new EditText[]{name, email, password}) {
            if (field.getText().toString().trim().length() == 0) {
                field.setError(getString(R.string.required));
                valid = false;
            }
        }
        // Compared untrimmed, so "abc " and "abc" do not match; this check runs even when the
        // password is empty.
        if (!password.getText().toString().equals(repeatPassword.getText().toString())) {
            repeatPassword.setError(getString(R.string.password_do_not_match));
            valid = false;
        }
        if (valid && existsConnectionOrAlertUser()) {
            Register register = new Register();
            register.setName(name.getText().toString());
            // Only the email is trimmed before sending; name and password go as typed, since their
            // trim served only the emptiness test.
            register.setEmail(email.getText().toString().trim());
            register.setPassword(password.getText().toString());
            register.setCompany(company.getText().toString());
            register.setTitle(title.getText().toString());
            managerTask.addTask(new ApiRegisterTask(apiTaskFragment, register));
            managerTask.launch();
        }
    }

    @Override
    protected void processTaskFinish(Integer code, Object result) {
        // Only task code 6 produces the final dialog; a null registrationNeedsEmailValidation
        // counts as false and picks the plain done message.
        if (code == 6) {
            String message = Boolean.TRUE.equals(valrerenContext.getApp().registrationNeedsEmailValidation)
                    ? getString(R.string.registration_check_email) : getString(R.string.registration_done);
            UITools.alertUser(this, message, true, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            }, null);
        }
    }

    @Override
    protected void processTaskFinishError(Integer code, Object result, ApiException e) {
        // Base handling runs first; the dialog appears only for errors that ask for it, and it
        // leaves the form open for another try.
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
