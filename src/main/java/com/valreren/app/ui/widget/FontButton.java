/*
 * Button with a rounded background that switches between a normal colour and a pressed colour,
 * both taken from ColorFaker. The background is rebuilt on each draw from the colours ColorFaker
 * returns at that moment.
 */
package com.valreren.app.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.Button;

import com.valreren.app.helper.ColorFaker;
import com.valreren.app.utils.Tools;

public class FontButton extends Button
{
    public FontButton(Context context)
    {
        // Passes no attributes and no default style; the other two constructors chain to the
        // platform button style.
        super(context, null);
    }
    public FontButton(Context context, AttributeSet attrs)
    {
        this(context,attrs, android.R.attr.buttonStyle);
    }
    public FontButton(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    private void applyBackgroundColor()
    {
        // With no button colour the current background is left as it is.
        if(ColorFaker.button_color() == null)
            return;

        StateListDrawable states = new StateListDrawable();

        GradientDrawable normal = new GradientDrawable();
        normal.setCornerRadius(Tools.dpToPx(getContext(), 5));
        normal.setColor(Color.parseColor(ColorFaker.button_color()));

        GradientDrawable pressed = new GradientDrawable();
        pressed.setCornerRadius(Tools.dpToPx(getContext(), 5));
        pressed.setColor(Color.parseColor(ColorFaker.button_shadow_color()));

        // StateListDrawable uses the first state set that matches, and the empty set matches every
        // state, so the pressed entry must come before it.
        states.addState(new int[] {android.R.attr.state_pressed}, pressed);
        states.addState(new int[] {}, normal);
        this.setBackgroundDrawable(states);
    }
    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        applyBackgroundColor();
    }
}
