package com.valreren.app.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds YouTube links in free text.
 */
public class UrlTools {

    // Group 1 is the 11-character video id of watch, embed, v/ and youtu.be links.
    private static final Pattern YOUTUBE_URL = Pattern.compile(
            "(?:https?://)?(?:www\\.|m\\.)?(?:youtube\\.com/(?:watch\\?(?:\\S*?&)?v=|embed/|v/)|youtu\\.be/)([\\w-]{11})\\S*",
            Pattern.CASE_INSENSITIVE);

    public static String firstYoutubeLink(String text) {
        if (text == null) {
            return null;
        }
        Matcher matcher = YOUTUBE_URL.matcher(text);
        return matcher.find() ? matcher.group() : null;
    }

    public static String extractVideoIdFromUrl(String url) {
        if (url == null) {
            return null;
        }
        Matcher matcher = YOUTUBE_URL.matcher(url);
        return matcher.find() ? matcher.group(1) : null;
    }

    /**
     * True when the whole text, apart from surrounding blanks, is one YouTube link.
     */
    public static boolean isYouTubeUrl(String text) {
        return YOUTUBE_URL.matcher(text.trim()).matches();
    }
}
