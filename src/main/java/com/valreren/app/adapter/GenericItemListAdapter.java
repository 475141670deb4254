/*
 * Binds generic content items (descriptions, documents, videos, links and maps) to one shared row
 * layout; the kinds differ only in how the thumbnail is chosen. getView inflates the layout once
 * per recycled view and sets the title. It then picks an image source by the item's integer type,
 * hides the subtitle and sizes the image by whether the item wants a round photo. For every type
 * except description, an item's own list photo wins when present. Otherwise the row shows a themed
 * icon, a cached or generated video frame, or a static map of the item's location. The context
 * must be an Activity.
 */
package com.valreren.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valreren.app.R;
import com.valreren.app.adapter.base.BaseListAdapter;
import com.valreren.app.helper.ColorFaker;
import com.valreren.app.model.BaseGenericItem;
import com.valreren.app.model.GenericItem;
import com.valreren.app.model.Video;
import com.valreren.app.task.ThumbVideoTask;
import com.valreren.app.utils.ImageDownloader;
import com.valreren.app.utils.Tools;

import java.util.ArrayList;

public class GenericItemListAdapter extends BaseListAdapter {

    static class ViewHolder {
        TextView title;
        TextView subtitle;
        ImageView photo;
    }

    LayoutInflater inflater;

    /**
     * These values must match what GenericItem.getTypeInt returns for each kind. Any other value
     * matches no case, so the image is not updated for that row.
     */
    public static final int TYPE_GENERIC_DESCRIPTION = 0;
    public static final int TYPE_GENERIC_DOCUMENT = 1;
    public static final int TYPE_GENERIC_VIDEO = 2;
    public static final int TYPE_GENERIC_LINK = 3;
    public static final int TYPE_GENERIC_MAP = 4;

    public GenericItemListAdapter(Context context) {
        super(context);
        this.inflater = ((Activity) context).getLayoutInflater();
    }

    @Override
    public int getItemViewType(int position) {
        return ((GenericItem) getItem(position)).getTypeInt();
    }

    @Override
    public int getViewTypeCount() {
        // One recycle pool per entry in the type map, even though every type shares the same
        // layout.
        return BaseGenericItem.typeMapInt.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        GenericItem item = (GenericItem) getItem(position);
        int type = item.getTypeInt();
        View view = null;
        if (convertView == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.part_detail_list_item_type_1, null);
            holder.title = (TextView) view.findViewById(R.id.title);
            holder.subtitle = (TextView) view.findViewById(R.id.subtitle);
            holder.photo = (ImageView) view.findViewById(R.id.image);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        holder.title.setText(item.title);
        switch (type) {
            // description
            case TYPE_GENERIC_DESCRIPTION:
                // Descriptions always download an image: the list photo when present, otherwise
                // the list version of the item's main photo.
                if (holder.photo != null) {
                    if (item.hasListPhoto()) {
                        new ImageDownloader().download(item.getListPhotoObject().list, holder.photo, valrerenContext.getCurrentAppEvent(), valrerenContext.getPhotoManager().getGenericItemListConfig(item.isRoundPhoto()));
                    } else {
                        new ImageDownloader().download(item.getPhotoObject().list, holder.photo, valrerenContext.getCurrentAppEvent(), valrerenContext.getPhotoManager().getGenericItemListConfig(item.isRoundPhoto()));
                    }
                }
                break;

            // document
            case TYPE_GENERIC_DOCUMENT:
                if (item.hasListPhoto()) {
                    new ImageDownloader().download(item.getListPhotoObject().list, holder.photo, valrerenContext.getCurrentAppEvent(), valrerenContext.getPhotoManager().getGenericItemListConfig(item.isRoundPhoto()));
                } else {
                    // With no list photo, a document shows the page icon tinted with the theme UI
                    // colour.
                    holder.photo.setImageResource(R.drawable.page_html);
                    Tools.applyColor(holder.photo, Color.parseColor(ColorFaker.get_theme_ui_color()));
                }
                break;

            // video
            case TYPE_GENERIC_VIDEO:
                ArrayList<Video> videos = item.getVideos();
                if (item.hasListPhoto()) {
                    new ImageDownloader().download(item.getListPhotoObject().list, holder.photo, valrerenContext.getCurrentAppEvent(), valrerenContext.getPhotoManager().getGenericItemListConfig(item.isRoundPhoto()));
                } else {
                    // With exactly one video, its cached thumbnail keyed by the video URL is used,
                    // or ThumbVideoTask is started to produce one into this image view. Zero or
                    // several videos show the tinted generic video icon instead.
                    if (videos.size() == 1) {
                        Video video = videos.get(0);
                        final Bitmap b = valrerenContext.getImageCache().get(video.url);
                        if (b != null) {
                            holder.photo.setImageBitmap(b);
                        } else {
                            new ThumbVideoTask(valrerenContext, context, holder.photo, video.url).execute();
                        }
                    } else {
                        holder.photo.setImageResource(R.drawable.list_item_video);
                        Tools.applyColor(holder.photo, Color.parseColor(ColorFaker.get_theme_ui_color()));
                    }

                }

                break;

            // link - url
            case TYPE_GENERIC_LINK:
                if (item.hasListPhoto()) {
                    new ImageDownloader().download(item.getListPhotoObject().list, holder.photo, valrerenContext.getCurrentAppEvent(), valrerenContext.getPhotoManager().getGenericItemListConfig(item.isRoundPhoto()));
                } else {
                    // With no list photo, a link shows the URL page icon tinted with the theme UI
                    // colour.
                    holder.photo.setImageResource(R.drawable.page_url);
                    Tools.applyColor(holder.photo, Color.parseColor(ColorFaker.get_theme_ui_color()));
                }
                break;

            // map
            case TYPE_GENERIC_MAP:
                if (item.hasListPhoto()) {
                    new ImageDownloader().download(item.getListPhotoObject().list, holder.photo, valrerenContext.getCurrentAppEvent(), valrerenContext.getPhotoManager().getGenericItemListConfig(item.isRoundPhoto()));
                } else {
                    final BaseGenericItem.Map dataMap = item.getMapObject();
                    if (dataMap.hasLocation()) {
                        // A location gives a Google Static Maps image centred on it, at zoom 15
                        // and 298 by 298 pixels.
                        String imageUrl = "http://maps.google.com/maps/api/staticmap?center=" + dataMap.latitude.toString() + "," + dataMap.longitude.toString() + "&zoom=15&size=298x298&sensor=false";
                        new ImageDownloader().download(imageUrl, holder.photo, valrerenContext.getCurrentAppEvent(), valrerenContext.getPhotoManager().getMapListConfig());
                    } else {
                        // Clearing the drawable stops a recycled row from showing the previous
                        // item's image.
                        holder.photo.setImageDrawable(null);
                    }
                }
                break;
        }
        // No item type uses the subtitle in this list.
        holder.subtitle.setVisibility(View.GONE);

        // Round photos get a 50dp square image and others a 70dp one. The params object is changed
        // in place, and one of the two branches runs on every bind, so a recycled row is resized
        // for its new item.
        if (item.isRoundPhoto()) {
            ViewGroup.LayoutParams layoutParams = holder.photo.getLayoutParams();
            layoutParams.width = Tools.dpToPx(context, 50);
            layoutParams.height = Tools.dpToPx(context, 50);
        } else {
            ViewGroup.LayoutParams layoutParams = holder.photo.getLayoutParams();
            layoutParams.width = Tools.dpToPx(context, 70);
            layoutParams.height = Tools.dpToPx(context, 70);
        }

        return view;
    }
}
