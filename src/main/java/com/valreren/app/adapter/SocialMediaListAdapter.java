/*
 * Binds each social-media row of the shared detail-list layout. The icon and its tint are the same
 * for every row, so they are set only when a row is inflated, while the name is set and the
 * subtitle hidden on each bind.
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
import com.valreren.app.model.SocialMedia;
import com.valreren.app.utils.Tools;

/**
 * Lists the event's social media entries by name under the social media icon.
 */
public class SocialMediaListAdapter extends BaseListAdapter {

    public SocialMediaListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.part_detail_list_item_type_1, null);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.subtitle = (TextView) convertView.findViewById(R.id.subtitle);
            holder.photo = (ImageView) convertView.findViewById(R.id.image);
            convertView.setTag(holder);
            // Recycled rows keep this icon and tint, since no bind ever changes them.
            holder.photo.setImageResource(R.drawable.social_media_other);
            Tools.applyColor(holder.photo, Color.parseColor(ColorFaker.get_theme_ui_color()));
        } else {
            // A recycled view already carries its ViewHolder in its tag.
            holder = (ViewHolder) convertView.getTag();
        }

        SocialMedia socialMedia = (SocialMedia) getItem(position);

        holder.title.setText(socialMedia.name);
        holder.subtitle.setVisibility(View.GONE);
        return convertView;
    }

    static class ViewHolder {
        TextView title;
        TextView subtitle;
        ImageView photo;
    }
}
