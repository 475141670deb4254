/*
 * Compact date tile inflated from a layout. setDate fills in the day number, weekday and month,
 * and setActive switches the tile's colours between an inactive grey scheme and the theme colour.
 * Every constructor runs init, which looks up the child views and starts the tile inactive, so
 * both setters work as soon as the view exists. The tile's two halves are separate views, each
 * rounded only on its outer corners, so together they read as one rounded tile.
 */
package com.valreren.app.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valreren.app.R;
import com.valreren.app.helper.ColorFaker;
import com.valreren.app.helper.DateHelper;
import com.valreren.app.utils.Tools;

import java.util.Date;

public class DaySelectView extends LinearLayout {
    private View view;
    private TextView dayNumber;
    private TextView dayWeek;
    private TextView month;
    private View leftSide;
    private View rightSide;

    public DaySelectView(Context context) {
        super(context);
        init();
    }

    public DaySelectView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DaySelectView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public DaySelectView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // With attachToRoot true, inflate returns this view itself, so the lookups below search
        // the children just inflated into it.
        this.view = LayoutInflater.from(getContext()).inflate(R.layout.day_select_view, this, true);

        this.leftSide = view.findViewById(R.id.leftSide);
        this.rightSide = view.findViewById(R.id.rightSide);

        this.dayNumber = (TextView) view.findViewById(R.id.dayNumber);
        this.dayWeek = (TextView) view.findViewById(R.id.dayWeek);
        this.month = (TextView) view.findViewById(R.id.month);

        // Gives both halves a background from the start; the text fields stay empty until setDate
        // is called.
        this.setActive(false);
    }

    public void setDate(Date date) {
        this.dayNumber.setText(DateHelper.formatDate(this.getContext(), date, "dd",false));
        // Names longer than three characters are cut to three; shorter ones are kept whole.
        this.dayWeek.setText(
                String.format("%.3s", DateHelper.formatDate(this.getContext(), date, "E", false))
        );
        this.month.setText(
                String.format("%.3s", DateHelper.formatDate(this.getContext(), date, "MMM", false))
        );
    }

    public void setActive(boolean active) {
        int leftColor;
        int rightColor;
        int textColor;
        // 5dp is converted to pixels once and shared by both halves.
        int radius = Tools.dpToPx(getContext(), 5);
        // Active uses the theme colour on both halves with white text. Inactive uses a darker grey
        // on the left, a lighter grey on the right and dark grey text.
        if (active) {
            leftColor = Color.parseColor(ColorFaker.get_theme_ui_color());
            rightColor = Color.parseColor(ColorFaker.get_theme_ui_color());
            textColor = Color.parseColor("#ffffff");
        }
        else {
            leftColor = Color.parseColor("#d9d9d9");
            rightColor = Color.parseColor("#f0f0f0");
            textColor = Color.parseColor("#5c5c5c");
        }
        GradientDrawable leftDrawable = new GradientDrawable();
        // Radii come in x,y pairs for top-left, top-right, bottom-right and bottom-left. Only the
        // left corners are rounded here; the right half below rounds only its right corners.
        leftDrawable.setCornerRadii(new float[]{radius,radius,0,0,0,0,radius,radius});
        leftDrawable.setColor(leftColor);
        leftSide.setBackgroundDrawable(leftDrawable);

        GradientDrawable rightDrawable = new GradientDrawable();
        rightDrawable.setCornerRadii(new float[]{0,0,radius,radius,radius,radius,0,0});
        rightDrawable.setColor(rightColor);
        rightSide.setBackgroundDrawable(rightDrawable);

        // All three labels get the same colour so they stay readable on either background.
        this.dayNumber.setTextColor(textColor);
        this.dayWeek.setTextColor(textColor);
        this.month.setTextColor(textColor);
    }
}
