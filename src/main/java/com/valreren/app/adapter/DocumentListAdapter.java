/*
 * Binds each document row of the shared detail-list layout. It reuses the inflated view and its
 * ViewHolder when a recycled row is passed in, and hides the subtitle on every bind.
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
import com.valreren.app.model.Document;
import com.valreren.app.utils.Tools;

/**
 * Lists documents by name with the document icon in the theme colour.
 */
public class DocumentListAdapter extends BaseListAdapter {
    /**
     * Null when documents from all categories are listed; any other value leaves the colour strip
     * untouched.
     */
    private String categoryId;

    public DocumentListAdapter(Context context, String categoryId) {
        super(context);
        this.categoryId = categoryId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a new row looks up its child views; recycled rows take them from the tag set here.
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

        Document document = (Document) getItem(position);

        holder.title.setText(document.name);
        holder.subtitle.setVisibility(View.GONE);
        holder.photo.setImageResource(R.drawable.page_html);
        // Color.parseColor throws IllegalArgumentException if the theme colour string is not a
        // colour it can parse.
        Tools.applyColor(holder.photo, Color.parseColor(ColorFaker.get_theme_ui_color()));

        // As in the other category lists, the colour strip is only set when the list is not
        // narrowed to one category.
        if (categoryId == null) {
            Tools.applyColorCategory(holder.color, document);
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
