/*
 * Supplies the detail screen's fragment: a SponsorDetailFragment whose arguments carry the
 * intent's "id" and, under ARG_CATEGORY_ID, its category extra, which is null when the launching
 * intent has none.
 */
package com.valreren.app.activity;

import android.os.Bundle;

import com.valreren.app.activity.base.ValrerenDetailActivity;
import com.valreren.app.fragment.SponsorDetailFragment;
import com.valreren.app.fragment.ValrerenDetailFragment;
import com.valreren.app.fragment.base.ValrerenBaseFragment;

/**
 * Shows one sponsor, by the "id" extra.
 */
public class SponsorDetailActivity extends ValrerenDetailActivity {

    @Override
    protected ValrerenDetailFragment getDetailFragment() {
        SponsorDetailFragment fragment = new SponsorDetailFragment();
        Bundle arguments = new Bundle();
        arguments.putString("id", getIntent().getStringExtra("id"));
        arguments.putString(ValrerenBaseFragment.ARG_CATEGORY_ID, getIntent().getStringExtra(HomeActivity.CATEGORY_ID));
        fragment.setArguments(arguments);
        return fragment;
    }
}
