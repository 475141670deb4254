package com.valreren.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valreren.app.activity.MainActivity;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.manager.DatabaseManager;
import com.valreren.app.model.base.Categorizable;

import net.sf.junidecode.Junidecode;

import java.io.UnsupportedEncodingException;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * Shared helpers: logging, connectivity, tinting, text and hashing.
 */
public class Tools {

    private static final String TAG = "Valreren";

    public static void logMessage(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void logErrorMessage(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void logExceptionMessage(Exception exception) {
        Log.e(TAG, String.valueOf(exception.getMessage()), exception);
    }

    /**
     * Logs the message and, in debug mode, also shows it as a toast; toasts are only possible on
     * the main thread, so calls from workers are only logged.
     */
    public static void debugMessage(Context context, String message) {
        logMessage(message);
        if (context != null && Looper.myLooper() == Looper.getMainLooper()
                && ValrerenContext.getInstance().isDebugMode()) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    public static void systemMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static boolean existConnection(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Tints the drawable the view shows now; a drawable set later is not tinted.
     */
    public static void applyColor(ImageView imageView, int color) {
        Drawable drawable = imageView.getDrawable();
        if (drawable != null) {
            applyColor(drawable.mutate(), color);
            imageView.invalidate();
        }
    }

    public static void applyColor(Drawable drawable, int color) {
        if (drawable != null) {
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Paints the view with the item's colour; an item without colour leaves it transparent.
     */
    public static void applyColorCategory(View view, Categorizable categorizable) {
        String color = categorizable.getColor();
        if (color == null || color.length() == 0) {
            view.setBackgroundColor(Color.TRANSPARENT);
        } else {
            view.setBackgroundColor(Color.parseColor(color));
        }
    }

    public static void closekeyboard(Context context, View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Joins the non-null parts with spaces and folds them to ASCII, the form the search filters
     * compare with.
     */
    public static String createSearchField(String... parts) {
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            if (part != null) {
                if (builder.length() > 0) {
                    builder.append(' ');
                }
                builder.append(part);
            }
        }
        return Junidecode.unidecode(builder.toString());
    }

    /**
     * MIME type from the extension of a path or URL, or null when unknown.
     */
    public static String getMimeType(String path) {
        String name = path.substring(path.lastIndexOf('/') + 1);
        int end = name.indexOf('?');
        if (end >= 0) {
            name = name.substring(0, end);
        }
        int dot = name.lastIndexOf('.');
        if (dot < 0) {
            return null;
        }
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase(Locale.US));
        return mimeType != null ? mimeType : URLConnection.guessContentTypeFromName(name.toLowerCase(Locale.US));
    }

    /**
     * Lower-case hex MD5 of the UTF-8 text.
     */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void populateFromHTML(TextView textView, String html) {
        textView.setText(html == null ? "" : Html.fromHtml(html));
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Capitalises the first letter of each word and lower-cases the rest.
     */
    public static String wordFirstCap(String text) {
        StringBuilder builder = new StringBuilder(text.toLowerCase());
        for (int i = 0; i < builder.length(); i++) {
            if (i == 0 || Character.isWhitespace(builder.charAt(i - 1))) {
                builder.setCharAt(i, Character.toUpperCase(builder.charAt(i)));
            }
        }
        return builder.toString();
    }

    /**
     * The server refused the token: the user is logged out as MyAccountActivity's logout does and
     * the app starts again from its entry screen, which leads to the login where one is needed.
     */
    public static void sessionExpired(ValrerenContext valrerenContext, Activity activity) {
        valrerenContext.getUserManager().deleteUser();
        valrerenContext.getApiManager().deleteToken();
        DatabaseManager databaseManager = valrerenContext.getDatabaseManager();
        databaseManager.getMessageThreadRepository().deleteAll();
        if (valrerenContext.isMultiEvent()) {
            databaseManager.getAppEventRepository().deleteAll();
            valrerenContext.setCurrentAppEvent(null);
        }
        databaseManager.getMessageRepository().deleteAll();

        Intent intent = new Intent(activity.getApplicationContext(), MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }
}
