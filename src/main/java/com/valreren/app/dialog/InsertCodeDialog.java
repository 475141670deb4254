package com.valreren.app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.EditText;

import com.valreren.app.R;
import com.valreren.app.api.fragment.ApiTaskFragment;

/**
 * Asks for an event code. Without checkEventCode the code is redeemed (result 23); with it the
 * code is only looked up for the event on screen (result 36), whose caller compares the returned
 * event with the one shown.
 */
public class InsertCodeDialog extends DialogFragment {

    private ApiTaskFragment apiTaskFragment;
    private boolean checkEventCode;

    public void setApiTaskFragment(ApiTaskFragment apiTaskFragment, boolean checkEventCode) {
        this.apiTaskFragment = apiTaskFragment;
        this.checkEventCode = checkEventCode;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final EditText code = new EditText(getActivity());
        code.setId(R.id.code);
        code.setHint(R.string.event_code_hint);
        code.setSingleLine(true);

        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.enter_event_code)
                .setView(code)
                .setPositiveButton(R.string.accept, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String text = code.getText().toString().trim();
                        if (text.length() > 0) {
                            sendCode(text);
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create();
    }

    private void sendCode(String code) {
        if (checkEventCode) {
            apiTaskFragment.checkRedeemCode(code);
        } else {
            apiTaskFragment.redeemEvent(code);
        }
    }
}
