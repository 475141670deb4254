package com.valreren.app.activity;

import android.os.Bundle;

import com.valreren.app.activity.base.ValrerenDetailActivity;
import com.valreren.app.fragment.GenericItemDetailFragment;
import com.valreren.app.fragment.ValrerenDetailFragment;
import com.valreren.app.fragment.base.ValrerenBaseFragment;
import com.valreren.app.model.Openable;
import com.valreren.app.utils.FileUtils;

/**
 * Shows one generic item, by the "id" extra.
 */
public class GenericItemDetailActivity extends ValrerenDetailActivity {

    @Override
    protected ValrerenDetailFragment getDetailFragment() {
        GenericItemDetailFragment fragment = new GenericItemDetailFragment();
        Bundle arguments = new Bundle();
        arguments.putString("id", getIntent().getStringExtra("id"));
        arguments.putString(ValrerenBaseFragment.ARG_CATEGORY_ID, getIntent().getStringExtra(HomeActivity.CATEGORY_ID));
        // Passed on to the embedded browser that a link item opens.
        arguments.putBoolean(ACTIVE_DRAWER, isActiveDrawer());
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected void processTaskFinish(Integer taskId, Object result) {
        // a document item's file downloaded
        if (taskId == 2) {
            FileUtils.starActivityFromOpenable(this, (Openable) result);
        }
    }
}
