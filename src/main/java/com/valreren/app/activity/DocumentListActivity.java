/*
 * Fits the shared list/detail screen of ValrerenListActivity to documents. It turns on a tag menu,
 * turns off the days menu, and uses DocumentListFragment for the list and DocumentDetailFragment
 * for the detail pane. A tapped document either starts DocumentDetailActivity or fills the detail
 * fragment's arguments, keyed by its id either way. When a download finishes, this activity
 * reports the result to the detail fragment.
 */
package com.valreren.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.valreren.app.R;
import com.valreren.app.activity.base.ValrerenListActivity;
import com.valreren.app.adapter.DayMenuAdapter;
import com.valreren.app.adapter.TagMenuAdapter;
import com.valreren.app.api.exception.ApiException;
import com.valreren.app.fragment.DocumentDetailFragment;
import com.valreren.app.fragment.DocumentListFragment;
import com.valreren.app.fragment.ValrerenDetailFragment;
import com.valreren.app.model.Document;
import com.valreren.app.utils.UITools;

public class DocumentListActivity extends ValrerenListActivity {


    @Override
    protected ListAdapter getTagAdapter() {
        TagMenuAdapter tagMenuAdapter = new TagMenuAdapter(this);
        // The optional category id sets the scope of the tags. With an id, only the current
        // event's tags within that category are listed; without one, all of the event's document
        // tags are listed.
        String parentId = getIntent().getStringExtra(HomeActivity.CATEGORY_ID);
        if(parentId != null) {
            tagMenuAdapter.setItems(valrerenContext.getDatabaseManager().getTag2DocumentRepository().findAllTag2ByCategory(valrerenContext.getCurrentAppEvent().id, parentId));
        } else {
            tagMenuAdapter.setItems(valrerenContext.getDatabaseManager().getTag2DocumentRepository().findAllTag2(valrerenContext.getCurrentAppEvent().id));
        }
        tagMenuAdapter.notifyDataSetChanged();
        return tagMenuAdapter;
    }

    @Override
    protected DayMenuAdapter getDaysAdapter() {
        // No days adapter is needed because isDaysEnabled returns false.
        return null;
    }

    @Override
    protected Fragment getListFragment() {
        return new DocumentListFragment();
    }

    @Override
    protected void initIntent(AdapterView<?> adapterView, View view, int i, long l) {
        // Sends the document's id under "id" and passes this screen's category id on unchanged,
        // which may be null.
        Intent intent = getDetailIntent(this, DocumentDetailActivity.class);
        Document document = (Document) adapterView.getAdapter().getItem(i);
        intent.putExtra("id", document.id);
        intent.putExtra(HomeActivity.CATEGORY_ID, getIntent().getStringExtra(HomeActivity.CATEGORY_ID));
        startActivity(intent);
    }

    @Override
    protected void populateArguments(Bundle args, AdapterView<?> adapterView, View view, int i, long l) {
        Document document = (Document) adapterView.getAdapter().getItem(i);
        // Uses the key "id", the same one initIntent puts in its extra.
        args.putString("id", document.id);
    }

    @Override
    protected ValrerenDetailFragment getDetailFragment() {
        return new DocumentDetailFragment();
    }

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return true;
    }

    @Override
    public boolean isDaysEnabled() {
        return false;
    }

    @Override
    public boolean isTagsEnabled() {
        return true;
    }

    @Override
    public void onTaskFinished(Integer taskId, Object result, ApiException exception) {
        switch (taskId) {

            // document download finished
            case 2:
                // A failed download is told to the user, as the detail screen does, and opens nothing.
                if (exception != null) {
                    UITools.alertUser(this, getString(R.string.document_download_error), true, null, null);
                    break;
                }
                // The fragment in R.id.detail_fragment has to be a DocumentDetailFragment, because
                // it is cast without a check.
                DocumentDetailFragment fragment = (DocumentDetailFragment) getSupportFragmentManager().findFragmentById(R.id.detail_fragment);
                fragment.fileDownloaded();
                break;
        }
    }
}
