/*
 * Lists maps with a name, a thumbnail and, when the list is not limited to one category, a
 * category colour mark. A map with a location gets a static map image of it; otherwise its own
 * list image is loaded. Views are recycled through a ViewHolder, and the context must be an
 * Activity.
 */
package com.valreren.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valreren.app.R;
import com.valreren.app.adapter.base.BaseListAdapter;
import com.valreren.app.model.Map;
import com.valreren.app.utils.ImageDownloader;
import com.valreren.app.utils.Tools;

public class MapListAdapter extends BaseListAdapter {
    /**
     * Null means the list spans all categories, so each row shows its category colour. When a
     * category is set, the colour view is left as the layout defines it.
     */
    private String categoryId;

    public MapListAdapter(Context context, String categoryId) {
        super(context);
        this.categoryId = categoryId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            convertView = inflater.inflate(R.layout.part_detail_list_item_type_1, null);
            holder = new ViewHolder();

            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.subtitle = (TextView) convertView.findViewById(R.id.subtitle);
            holder.photo = (ImageView) convertView.findViewById(R.id.image);
            holder.color = convertView.findViewById(R.id.color);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final Map map = (Map) getItem(position);

        holder.title.setText(map.name);
        holder.subtitle.setVisibility(View.GONE);

        // load image
        if (map.hasLocation()) {
            // A Google Static Maps image centred on the map's coordinates, at zoom 15 and 298 by
            // 298 pixels, loaded with the same config as the fallback image.
            String imageUrl = "http://maps.google.com/maps/api/staticmap?center=" + map.latitude + "," + map.longitude + "&zoom=15&size=298x298&sensor=false";
            new ImageDownloader().download(imageUrl, holder.photo, valrerenContext.getCurrentAppEvent(), valrerenContext.getPhotoManager().getMapListConfig());
        } else {
            new ImageDownloader().download(map.getImageObject().list, holder.photo, valrerenContext.getCurrentAppEvent(), valrerenContext.getPhotoManager().getMapListConfig());
        }

        if (categoryId == null) {
            Tools.applyColorCategory(holder.color, map);
        }
        return convertView;
    }

    static class ViewHolder {
        TextView title;
        TextView subtitle;
        ImageView photo;
        public View color;
    }
}
