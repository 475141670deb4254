/*
 * Downloads the image of the "url" extra into the full-screen view, using the current event and
 * the photo manager's show-image settings, and for comment images fills a caption. It extends
 * FragmentActivity rather than the app's base activity, so it takes the shared context from
 * ValrerenContext.getInstance itself.
 */
package com.valreren.app.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valreren.app.R;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.utils.ImageDownloader;

import java.util.Date;

/**
 * Full-screen image of the "url" extra. An image from a comment (METHOD 1) shows the comment's
 * text and age under it.
 */
public class ShowImageActivity extends FragmentActivity {

    /**
     * Public so that callers build the intent with the same keys.
     */
    public static final String EXTRA_TEXT = "com.valreren.app.activity.ShowImageActivity.EXTRA_TEXT";
    public static final String EXTRA_TIMESTAMP = "com.valreren.app.activity.ShowImageActivity.EXTRA_TIMESTAMP";
    public static final String METHOD = "com.valreren.app.activity.METHOD";
    public static final int METHOD_COMMENT = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_image);
        ValrerenContext valrerenContext = ValrerenContext.getInstance();

        ImageView image = (ImageView) findViewById(R.id.image);
        new ImageDownloader().download(getIntent().getStringExtra("url"), image, valrerenContext.getCurrentAppEvent(), valrerenContext.getPhotoManager().getShowImageConfig());

        // An absent METHOD reads as 0, so the caption view is not made visible here.
        if (getIntent().getIntExtra(METHOD, 0) == METHOD_COMMENT) {
            findViewById(R.id.caption).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.text)).setText(getIntent().getStringExtra(EXTRA_TEXT));
            ((TextView) findViewById(R.id.timestamp)).setText(valrerenContext.getPrettyTime().format(new Date(getIntent().getLongExtra(EXTRA_TIMESTAMP, 0))));
        }
    }
}
