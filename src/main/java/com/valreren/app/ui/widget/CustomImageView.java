/*
 * ImageView that takes colour settings from XML attributes and tints its image with them.
 * applyFilter reads two styleables in turn and stores the tint string in the color field.
 * applyColor hands that field to Tools.applyColor, and setImageDrawableColor tints a newly set
 * drawable the same way. The one-argument constructor reads no attributes, so color stays null
 * there.
 */
package com.valreren.app.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.valreren.app.R;
import com.valreren.app.helper.ColorFaker;
import com.valreren.app.utils.Tools;

public class CustomImageView extends ImageView {
    String color;

    public CustomImageView(Context context) {
        super(context);
    }

    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFilter(attrs);
    }

    public CustomImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFilter(attrs);
    }

    private void applyFilter(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.CustomImageView);

        // First pass: tintColorName is stored as written, without a ColorFaker lookup, so it must
        // already be a string that Color.parseColor accepts.
        int n = typedArray.getIndexCount();
        for (int i = 0; i < n; i++) {
            int attr = typedArray.getIndex(i);
            switch (attr) {
                case R.styleable.CustomImageView_tintColorName:
                    color = typedArray.getString(attr);
                    break;
            }
        }
        typedArray.recycle();

        // The second pass runs after the first, so an imageColorName resolved through ColorFaker
        // replaces a tintColorName set on the same view.
        TypedArray typedArray1 = getContext().obtainStyledAttributes(attrs, R.styleable.CustomLinearLayout);

        int n1 = typedArray1.getIndexCount();
        for (int i = 0; i < n1; i++) {
            int attr = typedArray1.getIndex(i);
            switch (attr) {
                case R.styleable.CustomLinearLayout_backgroundColorName:
                    this.setBackgroundColor(Color.parseColor(ColorFaker.getColorByString(typedArray1.getString(attr))));
                    break;
                case R.styleable.CustomLinearLayout_imageColorName:
                    color = ColorFaker.getColorByString(typedArray1.getString(attr));
                    break;
            }
        }
        typedArray1.recycle();
        applyColor();
    }

    public void applyColor() {
        // With no colour attribute the image is left untinted.
        if (color != null)
            Tools.applyColor(
                    this,
                    Color.parseColor(color)
            );
    }

    /**
     * The stored color is kept across drawables, so the new image gets the same tint as the old
     * one.
     */
    public void setImageDrawableColor(Drawable drawable) {
        this.setImageDrawable(drawable);
        this.applyColor();
    }
}
