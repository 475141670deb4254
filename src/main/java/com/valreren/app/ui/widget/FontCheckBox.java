/*
 * CheckBox that tints its box with the colour string from ColorFaker.get_theme_ui_color when it is
 * inflated from XML.
 */
package com.valreren.app.ui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.v4.widget.CompoundButtonCompat;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.valreren.app.helper.ColorFaker;

/**
 * CheckBox whose box takes the event's theme colour.
 */
public class FontCheckBox extends CheckBox {

    public FontCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        // parseColor throws IllegalArgumentException if the string is not a colour it can read.
        CompoundButtonCompat.setButtonTintList(this, ColorStateList.valueOf(Color.parseColor(ColorFaker.get_theme_ui_color())));
    }
}
