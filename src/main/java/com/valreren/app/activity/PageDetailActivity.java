package com.valreren.app.activity;

import android.os.Bundle;

import com.valreren.app.activity.base.ValrerenDetailActivity;
import com.valreren.app.fragment.PageDetailFragment;
import com.valreren.app.fragment.ValrerenDetailFragment;
import com.valreren.app.fragment.base.ValrerenBaseFragment;

/**
 * Shows one page, by the "id" extra; the section and drawer extras go on to the embedded browser
 * that a link page opens.
 */
public class PageDetailActivity extends ValrerenDetailActivity {

    @Override
    protected ValrerenDetailFragment getDetailFragment() {
        PageDetailFragment fragment = new PageDetailFragment();
        Bundle arguments = new Bundle();
        arguments.putString("id", getIntent().getStringExtra("id"));
        arguments.putString(ValrerenBaseFragment.ARG_CATEGORY_ID, getIntent().getStringExtra(HomeActivity.CATEGORY_ID));
        arguments.putString("section_id", getIntent().getStringExtra("section_id"));
        arguments.putBoolean(ACTIVE_DRAWER, isActiveDrawer());
        fragment.setArguments(arguments);
        return fragment;
    }
}
