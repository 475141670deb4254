/*
 * Binds each page row of the shared detail-list layout through a ViewHolder. On every bind it
 * hides the subtitle, picks the icon from the page and tints that icon in the theme colour.
 */
package com.valreren.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valreren.app.R;
import com.valreren.app.adapter.base.BaseListAdapter;
import com.valreren.app.helper.ColorFaker;
import com.valreren.app.model.Page;
import com.valreren.app.utils.Tools;

/**
 * Lists info pages by title; the icon tells a link page (url) from an HTML page.
 */
public class PageListAdapter extends BaseListAdapter {
    /**
     * Null when pages of all categories are listed; only then does each row get its category
     * colour strip.
     */
    private String categoryId;

    public PageListAdapter(Context context, String categoryId) {
        super(context);
        this.categoryId = categoryId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only new rows inflate the layout and look up their children; recycled rows reuse the
        // holder stored as the view's tag.
        if (convertView == null) {
            convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.part_detail_list_item_type_1, null);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.subtitle = (TextView) convertView.findViewById(R.id.subtitle);
            holder.photo = (ImageView) convertView.findViewById(R.id.image);
            holder.color = convertView.findViewById(R.id.color);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Page page = (Page) getItem(position);

        holder.title.setText(page.title);
        holder.subtitle.setVisibility(View.GONE);
        // PageDetailFragment opens a page with a url in the browser, and shows the html otherwise.
        holder.photo.setImageResource(page.url != null ? R.drawable.page_url : R.drawable.page_html);
        Tools.applyColor(holder.photo, Color.parseColor(ColorFaker.get_theme_ui_color()));

        if (categoryId == null) {
            Tools.applyColorCategory(holder.color, page);
        }
        return convertView;
    }

    /**
     * Caches the row's child views so findViewById runs once per inflated row.
     */
    static class ViewHolder {
        TextView title;
        TextView subtitle;
        ImageView photo;
        View color;
    }
}
