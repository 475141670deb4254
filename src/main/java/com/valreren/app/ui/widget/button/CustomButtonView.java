/*
 * Linear layout that builds its own rounded background in every constructor. The background is a
 * state list that switches between a normal button color and a separate pressed color, both read
 * as color strings from ColorFaker.
 */
package com.valreren.app.ui.widget.button;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.valreren.app.helper.ColorFaker;
import com.valreren.app.utils.Tools;

public class CustomButtonView extends LinearLayout {
    public CustomButtonView(Context context) {
        super(context);
        applyBackground();
    }

    public CustomButtonView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        applyBackground();
    }

    public CustomButtonView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyBackground();
    }

    public CustomButtonView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        applyBackground();
    }

    private void applyBackground() {
        StateListDrawable states = new StateListDrawable();

        GradientDrawable normal = new GradientDrawable();
        // Both shapes get a 5 dp corner radius converted to pixels by Tools.dpToPx.
        // Color.parseColor throws IllegalArgumentException if a ColorFaker string is not a
        // parsable color.
        normal.setCornerRadius(Tools.dpToPx(getContext(), 5));
        normal.setColor(Color.parseColor(ColorFaker.button_color()));

        GradientDrawable pressed = new GradientDrawable();
        pressed.setCornerRadius(Tools.dpToPx(getContext(), 5));
        pressed.setColor(Color.parseColor(ColorFaker.button_shadow_color()));

        // A StateListDrawable uses the first entry whose states match, and the empty set matches
        // every state, so the pressed entry must be added first or it would never be shown.
        states.addState(new int[]{android.R.attr.state_pressed}, pressed);
        states.addState(new int[]{}, normal);
        setBackgroundDrawable(states);
    }
}
