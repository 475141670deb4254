package com.valreren.app.api.listener;

import com.valreren.app.api.exception.ApiException;

/**
 * Receives the life cycle of an ApiTask: start, progress messages and the result.
 */
public interface ApiTaskListener {

    void onTaskStarted();

    void onTaskFinished(Integer taskId, Object result, ApiException error);

    void setMessage(String message);

    void setProgress(int max, int current);
}
