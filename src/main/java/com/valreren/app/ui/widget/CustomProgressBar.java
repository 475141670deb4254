/*
 * Progress bar restyled with the theme UI colour. At construction, the default progress drawable
 * is replaced by a left-anchored clipped fill layered under a stroked outline.
 */
package com.valreren.app.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ProgressBar;

import com.valreren.app.helper.ColorFaker;

public class CustomProgressBar extends ProgressBar {
    public CustomProgressBar(Context context) {
        super(context);
        applyProgessDrawable();
    }

    public CustomProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyProgessDrawable();
    }

    public CustomProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyProgessDrawable();
    }

    public CustomProgressBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        applyProgessDrawable();
    }

    private void applyProgessDrawable() {
        // Without a theme colour the platform's progress drawable is kept.
        if(ColorFaker.get_theme_ui_color() == null)
            return;
        ShapeDrawable border = new ShapeDrawable();
        border.getPaint().setStyle(Paint.Style.FILL);
        border.getPaint().setColor(getResources().getColor(android.R.color.transparent));
        border.getPaint().setStyle(Paint.Style.STROKE);
        // Raw pixels, not dp, so the outline looks physically thinner on denser screens.
        border.getPaint().setStrokeWidth(4);
        // This colour and the STROKE style set above overwrite the earlier transparent fill
        // settings on the same paint.
        border.getPaint().setColor(Color.parseColor(ColorFaker.get_theme_ui_color()));

        ShapeDrawable progress = new ShapeDrawable();
        progress.getPaint().setStyle(Paint.Style.FILL);
        progress.getPaint().setColor(Color.parseColor(ColorFaker.get_theme_ui_color()));

        // ProgressBar sets the clip level from the progress, so the fill is revealed from the left
        // in proportion to it. At half progress the left half shows.
        ClipDrawable progressClip = new ClipDrawable(progress, Gravity.LEFT, ClipDrawable.HORIZONTAL);


// set the drawables as the progress drawable
        this.setProgressDrawable(new LayerDrawable(new Drawable[] {progressClip, border}));
    }


}
