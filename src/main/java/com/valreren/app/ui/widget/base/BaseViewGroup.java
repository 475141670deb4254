package com.valreren.app.ui.widget.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Base of the compound widgets: every constructor builds the children through initView before it
 * returns, so subclass constructors can use them right after super.
 */
public abstract class BaseViewGroup extends LinearLayout {

    public BaseViewGroup(Context context) {
        super(context);
        initView();
    }

    public BaseViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BaseViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    protected abstract void initView();
}
