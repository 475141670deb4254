package com.valreren.app.activity;

import android.os.Bundle;

import com.valreren.app.R;
import com.valreren.app.activity.base.ValrerenDetailActivity;
import com.valreren.app.api.exception.ApiException;
import com.valreren.app.fragment.DocumentDetailFragment;
import com.valreren.app.fragment.ValrerenDetailFragment;
import com.valreren.app.fragment.base.ValrerenBaseFragment;
import com.valreren.app.utils.UITools;

/**
 * Shows one document, by the "id" extra, and opens it once its download (task 2) is done; a failed
 * download is told to the user.
 */
public class DocumentDetailActivity extends ValrerenDetailActivity {

    @Override
    protected ValrerenDetailFragment getDetailFragment() {
        DocumentDetailFragment fragment = new DocumentDetailFragment();
        Bundle arguments = new Bundle();
        arguments.putString("id", getIntent().getStringExtra("id"));
        arguments.putString(ValrerenBaseFragment.ARG_CATEGORY_ID, getIntent().getStringExtra(HomeActivity.CATEGORY_ID));
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected void processTaskFinish(Integer taskId, Object result) {
        // document download finished
        if (taskId == 2) {
            ((DocumentDetailFragment) getObjectDetailFragment()).fileDownloaded();
        }
    }

    @Override
    protected void processTaskFinishError(Integer taskId, Object result, ApiException e) {
        super.processTaskFinishError(taskId, result, e);
        if (taskId == 2) {
            UITools.alertUser(this, getString(R.string.document_download_error), true, null, null);
        }
    }
}
