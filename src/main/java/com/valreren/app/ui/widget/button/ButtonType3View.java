/*
 * Button that inflates a fixed layout and is styled entirely at runtime through configure, which
 * sets the label text and color, the icon and the container background in one call.
 */
package com.valreren.app.ui.widget.button;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.valreren.app.R;
import com.valreren.app.ui.widget.CustomImageView;
import com.valreren.app.ui.widget.base.BaseViewGroup;
import com.valreren.app.utils.Tools;

public class ButtonType3View extends BaseViewGroup {

    TextView text;
    CustomImageView icon;
    View container;
    View view;

    public ButtonType3View(Context context) {
        super(context);
    }

    public ButtonType3View(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ButtonType3View(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        view = LayoutInflater.from(getContext()).inflate(R.layout.button_type_3, this, true);
        text = (TextView) view.findViewById(R.id.text);
        container = view.findViewById(R.id.container);
        icon = (CustomImageView) view.findViewById(R.id.icon);

    }

    public void configure(String txt, int textColor, int container_color, Drawable drawable) {

        text.setText(txt);
        text.setTextColor(textColor);
        // The drawable is passed to Tools.applyColor with the text color before it is shown, so
        // the icon follows the label color. Unlike BaseButtonView, the icon's visibility is left
        // as the layout sets it.
        Tools.applyColor(drawable, textColor);
        icon.setImageDrawable(drawable);
        container.setBackgroundColor(container_color);
    }
}
