/*
 * EditText that can carry an autoHint attribute. When the field gains focus while empty, that text
 * is filled in as real content. When focus leaves and the text still equals it, the text is
 * cleared again.
 */
package com.valreren.app.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.EditText;

import com.valreren.app.R;

public class FontEditTextView extends EditText {

    String autoHint = null;

    /**
     * No attributes are read here, so autoHint stays null and focus changes behave as in a plain
     * EditText.
     */
    public FontEditTextView(Context context) {
        super(context, null);
    }

    public FontEditTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyCustomAttributes(attrs);
    }

    public FontEditTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
        applyCustomAttributes(attrs);
    }

    /**
     * Only autoHint is read; a view without that attribute keeps null.
     */
    private void applyCustomAttributes(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.FontEditTextView);

        int n = typedArray.getIndexCount();
        for (int i = 0; i < n; i++) {
            int attr = typedArray.getIndex(i);
            switch (attr) {
                case R.styleable.FontEditTextView_autoHint:
                    autoHint = typedArray.getString(attr);
                    break;
            }
        }
        typedArray.recycle();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (autoHint == null) {
            return;
        }
        if (gainFocus) {
            // Example: with autoHint "00", an empty field holds the text "00" once it is focused.
            if (getText().toString().length() == 0) {
                setText(autoHint);
            }
        } else {
            // If the user changed the text, it is kept; only an untouched hint is removed.
            if (getText().toString().equals(autoHint)) {
                setText(null);
            }
        }
    }
}
