package com.valreren.app.activity;

import com.valreren.app.activity.base.WebActivity;

/**
 * Web page of a page or a generic link item, whose callers pass the URL under their own key.
 */
public class EmbedBrowserActivity extends WebActivity {

    @Override
    protected String getUrl() {
        return getIntent().getStringExtra("com.valreren.app.activity");
    }
}
