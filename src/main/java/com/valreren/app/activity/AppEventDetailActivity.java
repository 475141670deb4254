/*
 * Hosts the event detail fragment and reacts to its API task results. The fragment's "id" and
 * redeem-code arguments are copied from the launching intent, and either may be absent. A result
 * either navigates home, registers the synced event, or is passed on to the detail fragment.
 */
package com.valreren.app.activity;

import android.content.Intent;
import android.os.Bundle;

import com.valreren.app.activity.base.ValrerenDetailActivity;
import com.valreren.app.api.exception.ApiException;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.event.SynAppEventEvent;
import com.valreren.app.fragment.AppEventDetailFragment;
import com.valreren.app.fragment.ValrerenDetailFragment;
import com.valreren.app.model.AppEvent;
import com.valreren.app.repository.AppEventRepository;

public class AppEventDetailActivity extends ValrerenDetailActivity {

    /**
     * Built while the instance is constructed, so it depends on valrerenContext already being set
     * by the superclass at that point.
     */
    AppEventRepository appEventRepository = valrerenContext.getDatabaseManager().getAppEventRepository();

    @Override
    protected ValrerenDetailFragment getDetailFragment() {
        AppEventDetailFragment fragment = new AppEventDetailFragment();
        Bundle bundle = new Bundle();
        // getStringExtra yields null for a missing extra. A launch from AllEventsActivity carries
        // either the id or the redeem code, never both.
        bundle.putString("id", this.getIntent().getStringExtra("id"));
        bundle.putString(AppEventDetailFragment.REDEEM_CODE, this.getIntent().getStringExtra(AppEventDetailFragment.REDEEM_CODE));

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onTaskFinished(Integer code, Object result, ApiException error) {

        switch (code) {
            // Code 17 replaces this screen with HomeActivity.
            case 17:
                startActivity(new Intent(this, HomeActivity.class));
                finish();
                break;
            case 1:
                // Code 1 makes the synced event current and then registers it with the gcmKey from
                // the global config.
                AppEvent appEvent = ((SynAppEventEvent) result).getEvent();
                valrerenContext.setCurrentAppEvent(appEvent);
                this.apiTaskFragment.registerAppEvent(appEvent, ValrerenContext.getInstance().getAppPref().config.global.gcmKey);
                break;
            // Codes 23, 24 and 36 are passed unchanged to the detail fragment, error included.
            case 23:
                ((ValrerenDetailFragment) getObjectDetailFragment()).onTaskFinished(code, result, error);
                break;
            case 24:
                ((ValrerenDetailFragment) getObjectDetailFragment()).onTaskFinished(code, result, error);
                break;
            case 36:
                ((ValrerenDetailFragment) getObjectDetailFragment()).onTaskFinished(code, result, error);
                break;
        }
    }

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return true;
    }
}
