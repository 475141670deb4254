/*
 * LinearLayout whose XML attributes are handed to ColorFaker.processAttributtes once the
 * superclass constructor has run, so the colour handling lives in that shared helper.
 */
package com.valreren.app.ui.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.valreren.app.helper.ColorFaker;

public class CustomLinearLayout extends LinearLayout {
    /**
     * Built from code with no attribute set, so no colour processing happens here.
     */
    public CustomLinearLayout(Context context) {
        super(context);
    }

    public CustomLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        applyColor(attrs);
    }

    public CustomLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyColor(attrs);
    }

    public CustomLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        applyColor(attrs);
    }

    private void applyColor(AttributeSet attrs) {
        ColorFaker.processAttributtes(this, attrs);
    }

}
