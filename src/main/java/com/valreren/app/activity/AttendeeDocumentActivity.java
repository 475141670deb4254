/*
 * Lists the attendee's documents with no day or tag filtering and no detail pane. Tapping a
 * document downloads it through the shared API task fragment. When that download reports back with
 * task code 2 and no error, the returned object is handed to FileUtils to be opened; an error is
 * told to the user. The download request and the open step are linked only through the
 * onTaskFinished callback.
 */
package com.valreren.app.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.valreren.app.R;
import com.valreren.app.activity.base.ValrerenListActivity;
import com.valreren.app.adapter.DayMenuAdapter;
import com.valreren.app.api.exception.ApiException;
import com.valreren.app.fragment.AttendeeDocumentListFragment;
import com.valreren.app.fragment.ValrerenDetailFragment;
import com.valreren.app.model.AttendeeDocument;
import com.valreren.app.model.Openable;
import com.valreren.app.utils.FileUtils;
import com.valreren.app.utils.Tools;
import com.valreren.app.utils.UITools;

public class AttendeeDocumentActivity extends ValrerenListActivity {

    @Override
    protected Fragment getListFragment() {
        return new AttendeeDocumentListFragment();
    }

    @Override
    protected DayMenuAdapter getDaysAdapter() {
        // Days and tags are disabled below, so no adapter is supplied for either menu.
        return null;
    }

    @Override
    protected ListAdapter getTagAdapter() {
        return null;
    }

    @Override
    protected void initIntent(AdapterView<?> parent, View view, int position, long id) {
        // Without a connection nothing is requested and the user only sees an alert.
        if (Tools.existConnection(this)) {
            AttendeeDocument doc = ((AttendeeDocument) parent.getAdapter().getItem(position));
            // The extension is passed with a leading dot, so a document whose extension is "pdf"
            // is downloaded as ".pdf". The document object itself travels with the request.
            getApiTaskFragment().downloadDocument(doc.url, "." + doc.extension, doc);
        } else {
            UITools.alertUser(this, getString(R.string.error_no_connection), true, null, null);
        }
    }

    @Override
    protected ValrerenDetailFragment getDetailFragment() {
        // There is no detail fragment, because a tap triggers a download instead of showing
        // details.
        return null;
    }

    @Override
    public boolean isDaysEnabled() {
        return false;
    }

    @Override
    public boolean isTagsEnabled() {
        return false;
    }

    /**
     * Left empty because no detail fragment ever receives arguments here.
     */
    @Override
    protected void populateArguments(Bundle arguments, AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onTaskFinished(Integer taskCode, Object response, ApiException error) {
        // A failed download is told to the user, and every task code other than 2 is ignored.
        if (error == null) {
            switch (taskCode) {
                // Document download finished: open it
                case 2:
                    // The task response is cast to Openable, so the download task must return one.
                    FileUtils.starActivityFromOpenable(this, (Openable) response);
                    break;
            }
        } else if (taskCode == 2) {
            UITools.alertUser(this, getString(R.string.document_download_error), true, null, null);
        }
    }
}
