package com.valreren.app.api;

import com.valreren.app.api.listener.ApiTaskListener;

/**
 * Checks a download code entered for an event: the event the code redeems comes back in an
 * EventInfoEvent, and the caller compares it with the event shown.
 */
public class ApiCheckRedeemCodeTask extends ApiRedeemEventTask {

    public ApiCheckRedeemCodeTask(ApiTaskListener apiListener, String code) {
        super(apiListener, code);
    }

    @Override
    protected Integer getAction() {
        return 36;
    }
}
