/*
 * Builds each row of a video list from Video items held by BaseListAdapter. A new row view is
 * inflated and its child views are cached in a ViewHolder set as the view's tag, while a recycled
 * row reuses that holder. Each bind shows the name, hides the subtitle and takes the thumbnail
 * from the shared image cache keyed by the video url. On a cache miss it shows a theme-tinted
 * placeholder and starts a ThumbVideoTask on that row's ImageView.
 */
package com.valreren.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valreren.app.R;
import com.valreren.app.adapter.base.BaseListAdapter;
import com.valreren.app.helper.ColorFaker;
import com.valreren.app.model.Video;
import com.valreren.app.task.ThumbVideoTask;
import com.valreren.app.utils.Tools;

/**
 * Lists videos by name with their thumbnail: from the image cache when there, else the video icon
 * until a ThumbVideoTask has fetched it.
 */
public class VideoListAdapter extends BaseListAdapter {
    /**
     * Only its nullness is read: a null id turns on the per-video category colour in getView.
     */
    private String categoryId;

    public VideoListAdapter(Context context, String categoryId) {
        super(context);
        this.categoryId = categoryId;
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
            holder.color = convertView.findViewById(R.id.color);
            convertView.setTag(holder);
        } else {
            // The tag is the ViewHolder stored when this row was first inflated.
            holder = (ViewHolder) convertView.getTag();
        }

        Video video = (Video) getItem(position);

        holder.title.setText(video.name);
        holder.subtitle.setVisibility(View.GONE);

        // The lookup key is the url, so two videos with the same url share one cached bitmap.
        final Bitmap b = valrerenContext.getImageCache().get(video.url);
        if (b != null) {
            holder.photo.setImageBitmap(b);
        } else {
            holder.photo.setImageResource(R.drawable.list_item_video);
            // The placeholder icon is tinted with the theme UI colour parsed from a colour string.
            Tools.applyColor(holder.photo, Color.parseColor(ColorFaker.get_theme_ui_color()));
            new ThumbVideoTask(valrerenContext, context, holder.photo, video.url).execute();
        }

        // With a category id given, the colour view is not touched in this method.
        if (categoryId == null) {
            Tools.applyColorCategory(holder.color, video);
        }
        return convertView;
    }

    static class ViewHolder {
        TextView title;
        TextView subtitle;
        ImageView photo;
        View color;
    }
}
