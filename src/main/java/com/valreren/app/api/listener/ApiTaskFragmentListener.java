package com.valreren.app.api.listener;

import com.valreren.app.api.exception.ApiException;
import com.valreren.app.api.fragment.ApiTaskFragment;

/**
 * Implemented by activities hosting an ApiTaskFragment, which hands them every task result.
 */
public interface ApiTaskFragmentListener {

    void onTaskFinished(Integer taskId, Object result, ApiException error);

    ApiTaskFragment getApiTaskFragment();
}
