/*
 * TextView that hands its XML attributes to ColorFaker.processAttributtes once the superclass
 * constructor has applied them.
 */
package com.valreren.app.ui.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.valreren.app.helper.ColorFaker;

public class CustomTextView extends TextView {
    /**
     * No attribute set exists here, so no colour processing happens and the view keeps its
     * defaults.
     */
    public CustomTextView(Context context) {
        super(context);
    }

    public CustomTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        applyColor(attrs);
    }

    public CustomTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyColor(attrs);
    }

    public CustomTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        applyColor(attrs);
    }

    private void applyColor(AttributeSet attrs) {
        ColorFaker.processAttributtes(this, attrs);
    }
}
