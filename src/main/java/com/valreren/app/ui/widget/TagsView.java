/*
 * Titled list of tags. initView inflates the layout and keeps the title, the tag container and the
 * empty-state view. setTags rebuilds the container with one TagTextView per string, passing each
 * through an optional Translate first. When the list is null or empty, the container stays empty
 * and the empty-state text is shown. A Translate set by setTranslate takes effect from the next
 * setTags call.
 */
package com.valreren.app.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valreren.app.R;
import com.valreren.app.ui.widget.base.BaseViewGroup;
import com.valreren.app.utils.Tools;

import java.util.ArrayList;

public class TagsView extends BaseViewGroup {
    private View view;
    private TextView title;
    private PredicateLayout tagsView;
    private TextView noItemsView;
    private Translate translate;

    public TagsView(Context context) {
        super(context);
    }

    public TagsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initView() {
        this.view = LayoutInflater.from(getContext()).inflate(R.layout.ui_tags_view, this, true);
        this.title = (TextView) view.findViewById(R.id.title);
        this.tagsView = (PredicateLayout) view.findViewById(R.id.tags);
        this.noItemsView = (TextView) view.findViewById(R.id.noItems);
    }

    public void setTitle(String title) {
        this.title.setText(title);
    }

    public void setTags(ArrayList<String> tags, String noItemsText) {
        // Clearing first means each call replaces the previous tags instead of adding to them.
        this.tagsView.removeAllViews();
        if (tags != null && tags.size() > 0) {
            this.noItemsView.setVisibility(GONE);
            for (String tag : tags) {
                // R.attr.tag is passed as the default style attribute, so each tag's look can come
                // from the theme.
                TextView textView = new TagTextView(getContext(), null, R.attr.tag);
                if (translate != null)
                    textView.setText(translate.run(tag));
                else
                    textView.setText(tag);
                this.tagsView.addView(textView, new ViewGroup.LayoutParams(
                        Tools.dpToPx(getContext(), 10),
                        Tools.dpToPx(getContext(), 10)
                ));
            }
        } else {
            this.noItemsView.setVisibility(VISIBLE);
            this.noItemsView.setText(noItemsText);
        }
    }

    public void setTranslate(Translate translate) {
        this.translate = translate;
    }

    /**
     * Maps a raw tag string to the text that is shown, for callers that need tags translated.
     */
    public static abstract class Translate {
        public abstract String run(String tag);
    }
}
