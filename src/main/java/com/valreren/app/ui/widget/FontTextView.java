/*
 * TextView that applies background and text colours named in XML, resolved through ColorFaker, and
 * can mark its text as required with a trailing asterisk. Both shorter constructors chain into the
 * three-argument one, so attribute handling runs in one place.
 */
package com.valreren.app.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

import com.valreren.app.R;
import com.valreren.app.helper.ColorFaker;

public class FontTextView extends TextView{

	Boolean requiredSymbol = false;

	public FontTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

		TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.FontTextView);

		int n = typedArray.getIndexCount();
		for (int i = 0; i < n; i++) {
			int attr = typedArray.getIndex(i);
			switch (attr) {
				case R.styleable.FontTextView_fontBackgroundColor:
					// getColorByString maps the attribute value to a colour string, which
					// Color.parseColor then turns into an int.
					setBackgroundColor(Color.parseColor(ColorFaker.getColorByString(typedArray.getString(attr))));
					break;
				case R.styleable.FontTextView_fontTextColor:
					setTextColor(Color.parseColor(ColorFaker.getColorByString(typedArray.getString(attr))));
					break;
				case R.styleable.FontTextView_required:
					requiredSymbol = typedArray.getBoolean(attr, false);
					break;
			}
		}
		typedArray.recycle();

		// Runs after the attributes are read, so the asterisk follows any text set in XML.
		setRequired(requiredSymbol);
	}

	public FontTextView(Context context) {
		this(context, null);
	}

	public FontTextView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.textViewStyle);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
	}

	/**
	 * Appends to the current text, so "Name" becomes "Name*". false leaves the text unchanged and
	 * does not remove an asterisk already there.
	 */
	public void setRequired(boolean required) {
		if (required) {
			this.setText(this.getText()+"*");
		}
	}
}
