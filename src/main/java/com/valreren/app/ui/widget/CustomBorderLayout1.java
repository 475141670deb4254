/*
 * LinearLayout that uses a rounded, theme-coloured outline as its background, built the same way
 * from every constructor.
 */
package com.valreren.app.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.valreren.app.helper.ColorFaker;
import com.valreren.app.utils.Tools;

public class CustomBorderLayout1 extends LinearLayout{
    public CustomBorderLayout1(Context context) {
        super(context);
        applyStyles();
    }

    public CustomBorderLayout1(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        applyStyles();
    }

    public CustomBorderLayout1(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyStyles();
    }

    public CustomBorderLayout1(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        applyStyles();
    }

    /**
     * Runs after the superclass constructor, so this drawable replaces any background set in XML.
     * The 5dp radius and 1dp stroke are converted to pixels for the screen density.
     * Color.parseColor throws on a colour string it cannot parse.
     */
    private void applyStyles() {
        // Border
        GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadius(Tools.dpToPx(getContext(),5));
        gd.setStroke(Tools.dpToPx(getContext(), 1), Color.parseColor(ColorFaker.get_theme_ui_color()));
        setBackgroundDrawable(gd);
    }
}
