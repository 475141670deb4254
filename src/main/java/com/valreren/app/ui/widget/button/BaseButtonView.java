/*
 * Abstract button whose subclasses supply the layout through getLayout. initView inflates that
 * layout into this group, keeps its text and icon child views, and hides the icon. When XML
 * attributes are given, the constructor then reads the button text and icon from them. An icon set
 * there or through setCustomIconDrawable becomes visible.
 */
package com.valreren.app.ui.widget.button;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.valreren.app.R;
import com.valreren.app.ui.widget.CustomImageView;
import com.valreren.app.ui.widget.base.BaseViewGroup;

public abstract class BaseButtonView extends BaseViewGroup {
    TextView text;
    CustomImageView icon;
    View view;

    public BaseButtonView(Context context) {
        super(context);
    }

    public BaseButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs after the superclass constructor and calls setText and setCustomIconDrawable, so
        // text and icon must already be assigned by then. The one-argument constructor skips this,
        // which leaves the layout's own text and the hidden icon.
        applyFilter(attrs);
    }

    public BaseButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFilter(attrs);
    }

    @Override
    protected void initView() {
        view = LayoutInflater.from(getContext()).inflate(getLayout(), this, true);
        text = (TextView) view.findViewById(R.id.text);
        icon = (CustomImageView) view.findViewById(R.id.icon);
        icon.setVisibility(GONE);
    }

    /**
     * Must name a layout that holds a TextView with id text and a CustomImageView with id icon, or
     * the casts and calls in initView fail.
     */
    abstract int getLayout();

    public void setText(String text) {
        this.text.setText(text);
    }

    private void applyFilter(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.BaseButtonView);
        int count = a.getIndexCount();

        for (int i = 0; i < count; ++i) {
            int attr = a.getIndex(i);

            // styleable indices: 0 = text, 1 = icon
            switch (attr) {
                case R.styleable.BaseButtonView_customIcon:
                    setCustomIconDrawable(a.getDrawable(attr));
                    break;
                case R.styleable.BaseButtonView_buttonText:
                    setText(a.getString(attr));
                    break;
            }
        }
        a.recycle();
    }

    public void setCustomIconDrawable(Drawable drawable) {
        this.icon.setImageDrawable(drawable);
        this.icon.setVisibility(VISIBLE);
    }
}
