/*
 * RatingBar whose star count, step and tint are set from shared app state each time one is
 * constructed.
 */
package com.valreren.app.ui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RatingBar;

import com.valreren.app.application.ValrerenContext;
import com.valreren.app.helper.ColorFaker;

public class CustomRatingBar extends RatingBar {
    public CustomRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyStars();
    }

    public CustomRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyStars();
    }

    public CustomRatingBar(Context context) {
        super(context);
        applyStars();
    }

    private void applyStars() {
        // Requires ValrerenContext to already hold an app; the star count is read once, at
        // construction.
        this.setNumStars(ValrerenContext.getInstance().getApp().rating_number_stars);
        // A step of 1 makes user input land on whole ratings such as 3, never 3.5.
        this.setStepSize(1);
        // Progress tint lists exist from API 21 on; older devices keep the default star colours.
        if (Build.VERSION.SDK_INT >= 21) {
            this.setProgressTintList(ColorStateList.valueOf(Color.parseColor(ColorFaker.get_theme_ui_color())));
        }
    }

}
