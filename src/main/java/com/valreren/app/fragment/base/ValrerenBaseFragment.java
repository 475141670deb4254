/*
 * Tracks whether the fragment is being shown for the first time: the flag starts true, is cleared
 * and saved with the instance state, and is read back once the host activity is created, so
 * subclasses can check it.
 */
package com.valreren.app.fragment.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

public class ValrerenBaseFragment extends Fragment {

    public static final String ARG_CATEGORY_ID = "com.valreren.app.fragment.base.ValrerenBaseFragment.ARG_CATEGORY_ID";

    private static final String KEY_FIRST_TIME_FRAGMENT_CREATED = "KEY_FIRST_TIME_FRAGMENT_CREATED";

    protected Boolean firstTimeFragmentCreated = true;

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);

        // Cleared before writing, so the saved bundle always holds false and this live instance
        // also stops reporting a first creation.
        this.firstTimeFragmentCreated = false;
        outState.putBoolean(KEY_FIRST_TIME_FRAGMENT_CREATED, this.firstTimeFragmentCreated);
    }

    @Override
    public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A null bundle means a fresh creation, so the flag keeps its initial true.
        if (savedInstanceState != null) {
            this.firstTimeFragmentCreated = savedInstanceState.getBoolean(KEY_FIRST_TIME_FRAGMENT_CREATED);
        }
    }
}
