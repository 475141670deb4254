/*
 * TextView styled as a tag: its background is rounded by 10dp and filled with the theme UI colour,
 * set from every constructor after the superclass has read its attributes.
 */
package com.valreren.app.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.valreren.app.helper.ColorFaker;
import com.valreren.app.utils.Tools;

public class TagTextView extends TextView {
    public TagTextView(Context context) {
        super(context);
        applyTagStyle();
    }

    public TagTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        applyTagStyle();
    }

    public TagTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyTagStyle();
    }

    public TagTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        applyTagStyle();
    }

    private void applyTagStyle() {
        GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadius(Tools.dpToPx(getContext(), 10));
        gd.getPadding(new Rect(
                Tools.dpToPx(getContext(), 0),
                Tools.dpToPx(getContext(), 0),
                Tools.dpToPx(getContext(), 0),
                Tools.dpToPx(getContext(), 0)
        ));
        // Color.parseColor throws on a string it cannot parse, so building a tag needs the theme
        // colour in a form it accepts.
        gd.setColor(Color.parseColor(ColorFaker.get_theme_ui_color()));
        // Runs after the superclass constructor, so it replaces any background given in XML or by
        // the style attribute.
        this.setBackgroundDrawable(gd);
    }
}
