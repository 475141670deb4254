/*
 * BaseButtonView subclass whose only own choice is the layout resource button_type_1, returned
 * from getLayout; both constructors pass straight through to the base.
 */
package com.valreren.app.ui.widget.button;

import android.content.Context;
import android.util.AttributeSet;

import com.valreren.app.R;

/**
 * Action button with an optional icon before its text.
 */
public class ButtonType1View extends BaseButtonView {

    public ButtonType1View(Context context) {
        super(context);
    }

    public ButtonType1View(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    int getLayout() {
        return R.layout.button_type_1;
    }
}
