/*
 * Progress dialog whose content comes from one of two layouts chosen by setType, and which is then
 * updated through setMessage and a percent-based setProgress. Call setType before the dialog is
 * first shown, because onCreate reads type to pick the layout and to look up the message and bar
 * views. setMessage and setProgress reach those views only after that point.
 */
package com.valreren.app.ui.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valreren.app.R;

public class CustomProgressDialog extends ProgressDialog {

    public static final int PROGRESS_DIALOG_TYPE_1 = 1;
    public static final int PROGRESS_DIALOG_TYPE_2 = 2;
    TextView messageTextView;
    ProgressBar progressBar;
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        switch (type) {
            case PROGRESS_DIALOG_TYPE_1:
                setContentView(R.layout.custom_progressdialog);
                break;
            case PROGRESS_DIALOG_TYPE_2:
                setContentView(R.layout.custom_progressdialog_2);
                break;
        }
        messageTextView = (TextView) findViewById(R.id.message);
        progressBar = (ProgressBar) findViewById(R.id.progressBar2);
    }

    public CustomProgressDialog(Context context) {
        super(context);
    }

    public CustomProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public void setMessage(CharSequence message) {
        super.setMessage(message);
        // Before onCreate the view is still null, so only the superclass keeps the text.
        if (messageTextView != null) {
            messageTextView.setText(message);
        }
    }

    public void setProgress(int max, int progress) {
        // Integer math: max 200 and progress 50 give 5000 / 200 = 25. A zero max gives 0 instead
        // of dividing by zero.
        int percent = max == 0 ? 0 : progress * 100 / max;
        if (progressBar != null) {
            progressBar.setProgress(percent);
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    public void setType(int type) {
        this.type = type;
    }
}
