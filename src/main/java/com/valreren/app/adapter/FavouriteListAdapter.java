/*
 * Shows a mixed list of favourite speakers, attendees, agenda items, exhibitors and sponsors,
 * split by section headers, and keeps a multi-select set for bulk actions. getItemViewType maps
 * each item's exact class to a type through classType. getView uses that type first to inflate a
 * layout and cache its views in a ViewHolder, then to fill them from the item. The one selection
 * map drives the row highlight in getView, the count from getCountSelected and
 * removeSelectedToFavourite, which un-favourites each selected item through the favourite manager.
 * The context passed in must be an Activity, because the inflater is taken from it.
 */
package com.valreren.app.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valreren.app.R;
import com.valreren.app.adapter.base.BaseListAdapter;
import com.valreren.app.adapter.header.Header;
import com.valreren.app.helper.ColorFaker;
import com.valreren.app.helper.DateHelper;
import com.valreren.app.model.AgendaItem;
import com.valreren.app.model.Attendee;
import com.valreren.app.model.Exhibitor;
import com.valreren.app.model.Speaker;
import com.valreren.app.model.Sponsor;
import com.valreren.app.model.base.IdInterface;
import com.valreren.app.utils.ImageDownloader;

import java.util.HashMap;
import java.util.Map;

public class FavouriteListAdapter extends BaseListAdapter implements SelectableListAdapterInterface {
    LayoutInflater inflater;
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_SPEAKER = 1;
    public static final int TYPE_AGENDA = 2;
    public static final int TYPE_EXHIBITOR = 3;
    public static final int TYPE_ATTENDEE = 4;
    public static final int TYPE_SPONSOR = 5;

    /**
     * Lookup is by exact runtime class, so a subclass of one of these models is not found, and
     * getItemViewType then fails when it unboxes the null result. Every item in the list must be
     * one of these six classes.
     */
    public static HashMap<Class, Integer> classType = new HashMap<Class, Integer>() {{
        put(Header.class, TYPE_HEADER);//0
        put(Speaker.class, TYPE_SPEAKER);//1
        put(AgendaItem.class, TYPE_AGENDA);//2
        put(Exhibitor.class, TYPE_EXHIBITOR);//3
        put(Attendee.class, TYPE_ATTENDEE);//4
        put(Sponsor.class, TYPE_SPONSOR);//5
    }};

    public FavouriteListAdapter(Context context) {
        super(context);
        this.inflater = ((Activity) context).getLayoutInflater();
    }

    @Override
    public int getItemViewType(int position) {
        // For example, a Speaker row yields 1 and a Header row yields 0.
        return classType.get(getItem(position).getClass());
    }

    @Override
    public int getViewTypeCount() {
        // Returns 6, so the list keeps six recycle pools and the type values 0 to 5 stay in the
        // range the framework requires. A new model class needs both a constant and an entry in
        // classType.
        return classType.size();
    }

    @SuppressLint("StringFormatMatches")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The type decides both which layout a fresh row gets and which holder fields are filled.
        // Because recycling is per type, a reused convertView always carries a holder built for
        // this same type.
        final int type = getItemViewType(position);
        System.out.println("getView " + position + " " + convertView + " type = " + type);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            switch (type) {
                case TYPE_AGENDA:
                    convertView = inflater.inflate(R.layout.part_detail_list_item_type_2, null);
                    holder.valrerenListItem = convertView.findViewById(R.id.valrerenListItem);
                    holder.agenda_title = (TextView) convertView.findViewById(R.id.title);
                    holder.agenda_date = (TextView) convertView.findViewById(R.id.subtitle);
                    holder.agenda_maps = (TextView) convertView.findViewById(R.id.subtitle2);
                    holder.alternate = (ViewGroup) convertView.findViewById(R.id.titleAlternateImage);
                    break;
                case TYPE_SPEAKER:
                // Speakers and attendees share one layout and the speaker_* holder fields.
                case TYPE_ATTENDEE:
                    convertView = inflater.inflate(R.layout.list_item_type_1, null);
                    holder.valrerenListItem = convertView.findViewById(R.id.valrerenListItem);
                    holder.speaker_name = (TextView) convertView.findViewById(R.id.name);
                    holder.speaker_title = (TextView) convertView.findViewById(R.id.title);
                    holder.speaker_photo = (ImageView) convertView.findViewById(R.id.photoList);
                    break;
                case TYPE_EXHIBITOR:
                case TYPE_SPONSOR: // same layout as exhibitor
                    convertView = inflater.inflate(R.layout.part_detail_list_item_type_3, null);
                    holder.valrerenListItem = convertView.findViewById(R.id.valrerenListItem);
                    holder.exhibitor_name = (TextView) convertView.findViewById(R.id.title);
                    holder.exhibitor_photo = (ImageView) convertView.findViewById(R.id.image);
                    holder.subtitle = (TextView) convertView.findViewById(R.id.subtitle);
                    break;
                case TYPE_HEADER:
                    convertView = inflater.inflate(R.layout.list_item_notification_header, null);
                    holder.header = (TextView) convertView.findViewById(R.id.title);
                    // The header background is set once when the view is created, not on each
                    // bind, since it does not depend on the item.
                    holder.header.setBackgroundColor(Color.parseColor(ColorFaker.list_header_notification_background()));
                    break;

            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        switch (type) {
            case TYPE_AGENDA:
                final AgendaItem item = (AgendaItem) getItem(position);
                holder.agenda_title.setText(item.title);
                // The to_hour_text template receives the end time as kk:mm, a 24-hour clock whose
                // hours run 1 to 24, so an end at 14:30 fills it with "14:30".
                holder.agenda_date.setText(String.format(context.getText(R.string.to_hour_text).toString(), DateHelper.formatDate(context, item.dateTo, "kk:mm", true)));
                String maps = item.getMapsToString();
                // Rows without map info hide this line with GONE so it takes no space. The VISIBLE
                // branch is needed because a recycled row may have hidden it.
                if (maps != null) {
                    holder.agenda_maps.setVisibility(View.VISIBLE);
                    holder.agenda_maps.setText(maps);
                } else {
                    holder.agenda_maps.setVisibility(View.GONE);
                }

                // A fresh day and month badge is inflated on every bind. The row is passed as
                // parent only so the badge's root layout params are read, and attachToRoot false
                // leaves the adding to holder.alternate.
                View alternate = inflater.inflate(R.layout.part_detail_alternate_agenda_item_info, (ViewGroup) convertView, false);
                TextView day = (TextView) alternate.findViewById(R.id.day);
                TextView month = (TextView) alternate.findViewById(R.id.month);

                day.setText(DateHelper.formatDate2(item.dateFrom, "d", true));
                // "d" gives the day without padding and "LLL" the standalone short month name,
                // upper-cased, so a start on the 5th of March shows 5 over MAR in an English
                // locale.
                month.setText(DateHelper.formatDate2(item.dateFrom, "LLL", true).toUpperCase());

                // Clearing first keeps exactly one badge in the container even when the row is
                // recycled.
                holder.alternate.removeAllViews();
                holder.alternate.addView(alternate);


                // Both branches set a colour, so a recycled row never keeps the highlight of the
                // item it showed before. final_color_7 marks selected rows and final_color_1 the
                // rest.
                if (isSelected(item)) {
                    holder.valrerenListItem.setBackgroundColor(context.getResources().getColor(R.color.final_color_7));
                } else {
                    holder.valrerenListItem.setBackgroundColor(context.getResources().getColor(R.color.final_color_1));
                }
                break;
            case TYPE_SPEAKER:
                Speaker speaker = (Speaker) getItem(position);
                holder.speaker_name.setText(speaker.name); // name
                holder.speaker_title.setText(speaker.title); // title
                if (speaker.title != null && speaker.title.length() > 0) {
                    holder.speaker_title.setVisibility(View.VISIBLE);
                    holder.speaker_title.setText(speaker.title); // title
                } else {
                    holder.speaker_title.setVisibility(View.GONE);
                }

                // check photo view exists
                if (holder.speaker_photo != null) {
                    // Speakers load the cropped list photo with the speaker list config. Attendees
                    // use their own config, while exhibitors and sponsors load the uncropped list
                    // photo with the exhibitor config.
                    new ImageDownloader().download(speaker.getPhotoObject().list, holder.speaker_photo, valrerenContext.getCurrentAppEvent(), valrerenContext.getPhotoManager().getSpeakerListConfig(null));
                }
                if (isSelected(speaker)) {
                    holder.valrerenListItem.setBackgroundColor(context.getResources().getColor(R.color.final_color_7));
                } else {
                    holder.valrerenListItem.setBackgroundColor(context.getResources().getColor(R.color.final_color_1));
                }
                break;
            case TYPE_ATTENDEE:
                Attendee attendee = (Attendee) getItem(position);
                holder.speaker_name.setText(attendee.name); // name
                holder.speaker_title.setText(attendee.title); // title

                // check photo view exists
                if (holder.speaker_photo != null) {
                    new ImageDownloader().download(attendee.getPhotoObject().list, holder.speaker_photo, valrerenContext.getCurrentAppEvent(), valrerenContext.getPhotoManager().getAttendeeListConfig());
                }
                if (isSelected(attendee)) {
                    holder.valrerenListItem.setBackgroundColor(context.getResources().getColor(R.color.final_color_7));
                } else {
                    holder.valrerenListItem.setBackgroundColor(context.getResources().getColor(R.color.final_color_1));
                }

                break;
            case TYPE_EXHIBITOR: // exhibitor
                Exhibitor exhibitor = (Exhibitor) getItem(position);
                holder.exhibitor_name.setText(exhibitor.name); // name
                if (holder.exhibitor_photo != null) {
                    new ImageDownloader().download(exhibitor.getPhotoObject().listUncropped, holder.exhibitor_photo, valrerenContext.getCurrentAppEvent(), valrerenContext.getPhotoManager().getExhibitorListConfig());
                }
                // This list never uses the subtitle of the exhibitor layout, so it is hidden on
                // every bind.
                holder.subtitle.setVisibility(View.GONE);
                if (isSelected(exhibitor)) {
                    holder.valrerenListItem.setBackgroundColor(context.getResources().getColor(R.color.final_color_7));
                } else {
                    holder.valrerenListItem.setBackgroundColor(context.getResources().getColor(R.color.final_color_1));
                }
                break;
            case TYPE_SPONSOR:
                Sponsor sponsor = (Sponsor) getItem(position);
                holder.exhibitor_name.setText(sponsor.name); // name
                if (holder.exhibitor_photo != null) {
                    new ImageDownloader().download(sponsor.getPhotoObject().listUncropped, holder.exhibitor_photo, valrerenContext.getCurrentAppEvent(), valrerenContext.getPhotoManager().getExhibitorListConfig());
                }
                holder.subtitle.setVisibility(View.GONE);
                if (isSelected(sponsor)) {
                    holder.valrerenListItem.setBackgroundColor(context.getResources().getColor(R.color.final_color_7));
                } else {
                    holder.valrerenListItem.setBackgroundColor(context.getResources().getColor(R.color.final_color_1));
                }
                break;
            case TYPE_HEADER:
                // Headers take no selection highlight; only their title is bound.
                Header header = (Header) getItem(position);
                holder.header.setText(header.getTitle());
                break;

        }
        return convertView;
    }

    /**
     * One holder class serves every row type. Only the fields for the row's own layout are set,
     * and the rest stay null.
     */
    static class ViewHolder {
        TextView header;

        View valrerenListItem; //item container

        ImageView speaker_photo;
        ImageView exhibitor_photo;
        ViewGroup alternate;

        TextView speaker_name;
        TextView speaker_title;

        TextView exhibitor_name;
        TextView agenda_title;
        TextView agenda_date;
        TextView agenda_maps;
        TextView subtitle;
    }

    /**
     * Selected items are keyed by getId(), so two items of different classes with equal ids share
     * one entry.
     */
    private HashMap<String, Object> selectItemCabHashMap = new HashMap<>();

    @Override
    public void selectItemCabHasMapClear() {
        selectItemCabHashMap.clear();
    }

    @Override
    public void addSelectedToFavourite() {

    }

    @Override
    public void removeSelectedToFavourite() {
        // For each selected item still marked favourite under its type tag, toggleFavourite is
        // called, which turns it off. Items with no tag, or no longer favourite, are skipped so a
        // toggle never adds them back. The selection map itself is left unchanged.
        for (Map.Entry<String, Object> entry : selectItemCabHashMap.entrySet()) {
            String type = getType(entry.getValue());
            if (type != null && valrerenContext.getFavouriteManager().isFavourite(type, ((IdInterface) entry.getValue()).getId())) {
                valrerenContext.getFavouriteManager().toggleFavourite(entry.getKey(), type, valrerenContext.getCurrentAppEvent().id);
            }
        }
    }

    @Override
    public void toggleSelectItemCab(IdInterface item) {
        // The first call for an id adds the item and the next call removes it.
        if (!selectItemCabHashMap.containsKey(item.getId())) {
            selectItemCabHashMap.put(item.getId(), item);
        } else {
            selectItemCabHashMap.remove(item.getId());
        }
    }

    @Override
    public boolean isSelected(IdInterface item) {
        return selectItemCabHashMap.containsKey(item.getId());
    }

    @Override
    public int getCountSelected() {
        return selectItemCabHashMap.size();
    }

    /**
     * Maps a selected model to the type tag the favourite manager uses. A Header or any other
     * object gives null.
     */
    private String getType(Object value) {
        if (value instanceof Speaker) {
            return "speaker";
        } else if (value instanceof AgendaItem) {
            return "agenda_item";
        } else if (value instanceof Exhibitor) {
            return "exhibitor";
        } else if (value instanceof Attendee) {
            return "attendee";
        } else if (value instanceof Sponsor) {
            return "sponsor";
        }
        return null;
    }
}
