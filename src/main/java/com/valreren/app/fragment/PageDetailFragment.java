/*
 * Shows an information page. onCreateView loads the page by id, sets the title and keeps the
 * WebView, and onResume chooses how to display it. A page without a URL has its HTML wrapped in a
 * template with the bundled stylesheet and the theme color for links, and is loaded into the
 * WebView. A page with a URL opens EmbedBrowserActivity the first time the fragment is created,
 * and on phones the hosting activity then closes.
 */
package com.valreren.app.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.valreren.app.R;
import com.valreren.app.activity.EmbedBrowserActivity;
import com.valreren.app.activity.base.ValrerenDrawerActivity;
import com.valreren.app.helper.ColorFaker;
import com.valreren.app.model.Page;

/**
 * Page detail fragment
 */
public class PageDetailFragment extends ValrerenDetailFragment {

    /**
     * Loaded in onCreateView and used by onResume, so onResume relies on onCreateView having run
     * first.
     */
    Page page;
    WebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable
                                     ViewGroup container,
                             @Nullable
                                     Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_detail_page, container, false);

        String objectId = getObjectId();

        page = valrerenContext.getDatabaseManager().getPageRepository().findOneById(objectId);

        getActivity().setTitle(page.title);
        webView = (WebView) rootView.findViewById(R.id.content);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Inline HTML is rendered locally only when the page has no URL.
        if (page.url == null) {
            // Replace color in html content
            String css =
                    "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">";
            css += "<link rel=\"stylesheet\" type=\"text/css\" href=\"css/style.css\" />";
            css += "<style type=\"text/css\"> a { color: %s }</style>";
            css += "</head><body>%s</body></html>";

            // The template has two %s slots: the link color first, then the page HTML. The HTML
            // goes in as an argument, so any % in it is not treated as a format. The mask drops
            // the alpha byte of the parsed color, so 0xFF3366CC is written as #3366CC.
            String replacedHtml = String.format(css,
                                                String.format("#%06X",
                                                              (0xFFFFFF &
                                                                      Color.parseColor(ColorFaker.get_theme_ui_color()))),
                                                page.html);

            // With the asset base URL, the relative css/style.css link loads the stylesheet from
            // the app's assets.
            webView.loadDataWithBaseURL("file:///android_asset/",
                                        replacedHtml,
                                        "text/html",
                                        "utf-8",
                                        null);
        } else {
            // Starts the browser only on first creation, so resuming after coming back from the
            // browser does not open it again.
            if (firstTimeFragmentCreated) {

                Intent intent = new Intent(getActivity(), EmbedBrowserActivity.class);
                intent.putExtra(ValrerenDrawerActivity.ACTIVE_DRAWER,
                        getArguments().getBoolean(ValrerenDrawerActivity.ACTIVE_DRAWER));
                // Passes on the section id and drawer flag from this fragment's arguments; the
                // page URL goes under the key "com.valreren.app.activity".
                intent.putExtra("section_id", getArguments().getString("section_id"));
                intent.putExtra("com.valreren.app.activity", page.url);
                startActivity(intent);
            }

            // On phones the detail activity closes, so going back from the browser skips the empty
            // detail screen; on tablets the fragment stays in place.
            if (!isTabletMode()) {
                getActivity().finish();
            }
        }
    }

    @Override
    protected String getObjectTitle() {
        return page.title;
    }

    @Override
    protected String getSectionType() {
        // The "info" section type, the same key notifications use to link pages.
        return "info";
    }
}
