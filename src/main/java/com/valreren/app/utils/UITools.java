package com.valreren.app.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.valreren.app.R;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.helper.ColorFaker;

/**
 * Shared dialogs and widget styling.
 */
public class UITools {

    public static void alertUser(Context context, String message, boolean dialog,
                                 DialogInterface.OnClickListener positive, DialogInterface.OnClickListener negative) {
        alertUser(context, message, dialog, positive, negative, context.getString(R.string.ok));
    }

    /**
     * With dialog true the message is an alert whose cancel button appears only with a negative
     * listener; with false it is a toast, which also works from an application context.
     */
    public static void alertUser(Context context, String message, boolean dialog,
                                 DialogInterface.OnClickListener positive, DialogInterface.OnClickListener negative,
                                 String positiveLabel) {
        if (!dialog) {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(positiveLabel, positive);
        if (negative != null) {
            builder.setNegativeButton(android.R.string.cancel, negative);
        }
        builder.show();
    }

    public static void configureSwipeRefresh(Context context, SwipeRefreshLayout swipeRefreshLayout) {
        swipeRefreshLayout.setColorSchemeColors(Color.parseColor(ColorFaker.get_theme_ui_color()));
    }

    /**
     * Gives the button a rounded background in the app button colour, with white text.
     */
    public static void storeButton(View button, Context context, int cornerRadiusDp, int paddingDp) {
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor(ValrerenContext.getInstance().getAppButtonColor()));
        background.setCornerRadius(Tools.dpToPx(context, cornerRadiusDp));
        button.setBackground(background);
        int padding = Tools.dpToPx(context, paddingDp);
        button.setPadding(padding, button.getPaddingTop(), padding, button.getPaddingBottom());
        if (button instanceof TextView) {
            ((TextView) button).setTextColor(Color.WHITE);
        }
    }
}
