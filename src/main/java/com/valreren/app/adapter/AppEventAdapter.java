/*
 * Lists app events under plain text headers. A Header object gets a header row and an AppEvent
 * gets an event row, chosen by exact class through classType. getView inflates the type's layout
 * the first time a row is used and keeps its views in a ViewHolder tag. It then fills either the
 * header title or the event's name, date range and photo. Only objects of exactly these two
 * classes may appear in the list, because any other class finds no entry in the map.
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
import com.valreren.app.adapter.header.Header;
import com.valreren.app.helper.DateHelper;
import com.valreren.app.model.AppEvent;
import com.valreren.app.utils.ImageDownloader;

import java.util.HashMap;

public class AppEventAdapter extends BaseListAdapter {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_EVENT = 1;

    /**
     * This map is static and shared by all instances. Its size, 2, is the view type count, and the
     * values 0 and 1 are the view types.
     */
    public static HashMap<Class, Integer> classType = new HashMap<Class, Integer>() {
        {
            put(Header.class, TYPE_HEADER);
            put(AppEvent.class, TYPE_EVENT);
        }
    };

    LayoutInflater inflater;

    public AppEventAdapter(Context context) {
        super(context);
        // The context must be an Activity or this cast throws.
        inflater = ((Activity) context).getLayoutInflater();
    }

    static class ViewHolder {
        public TextView title;
        public TextView name;
        public TextView dates;
        /**
         * The event layout may lack a view with this id, in which case findViewById leaves photo
         * null. That is why bindView checks it before downloading.
         */
        ImageView photo;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        final int type = getItemViewType(position);

        if (convertView == null) {

            viewHolder = new ViewHolder();

            switch (type) {

                case TYPE_HEADER:

                    convertView = inflater.inflate(R.layout.list_item_day_header, null);

                    // Header rows fill only title, and event rows fill only name, dates and photo.
                    // This relies on a recycled row always having the same type as its position.
                    viewHolder.title = (TextView) convertView.findViewById(R.id.title);

                    break;

                case TYPE_EVENT:

                    convertView = inflater.inflate(R.layout.part_detail_list_item_type_1, null);

                    viewHolder.name = (TextView) convertView.findViewById(R.id.title);
                    viewHolder.dates = (TextView) convertView.findViewById(R.id.subtitle);
                    viewHolder.photo = (ImageView) convertView.findViewById(R.id.image);

                    break;
            }

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        switch (type) {

            case TYPE_HEADER: {
                Header header = (Header) getItem(position);
                viewHolder.title.setText(header.getTitle());

                break;
            }
            case TYPE_EVENT: {
                AppEvent currentItem = (AppEvent) getItem(position);

                viewHolder.name.setText(currentItem.name);
                // The date range is two dd/MM/yyyy dates, start then end, joined by a spaced dash.
                viewHolder.dates.setText(DateHelper.formatDate(context, currentItem.dateFrom, "dd/MM/yyyy", true) + " - " + DateHelper.formatDate(context, currentItem.dateTo, "dd/MM/yyyy", true));
                // The photo download is skipped when the layout has no image view.
                if (viewHolder.photo != null) {
                    new ImageDownloader().download(currentItem.getPhotoObject().list,
                            viewHolder.photo,
                            valrerenContext.getCurrentAppEvent(),
                            valrerenContext.getPhotoManager().getAppEventListConfig());
                }
                break;
            }
        }


        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        return classType.get(getItem(position).getClass());
    }

    @Override
    public int getViewTypeCount() {
        return classType.size();
    }
}
