/*
 * Renders an agenda list that mixes day headers, hour headers and agenda items, each with its own
 * row layout. The row type comes from the item's exact runtime class looked up in classType, and
 * the size of that map is the number of view types the list recycles separately. getView builds
 * and caches a row's views the first time it is used, then fills them for the row's type. Header
 * rows get date text. Item rows get the title, end time, favourite icon, map text and category
 * colour, plus an optional newline-joined speaker list read from the speaker repository.
 * executeCompare orders entries by their comparison date, so every entry it is given must
 * implement DatableComparator.
 */
package com.valreren.app.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valreren.app.R;
import com.valreren.app.adapter.base.BaseListAdapter;
import com.valreren.app.adapter.header.AgendaDayHeader;
import com.valreren.app.adapter.header.AgendaHourHeader;
import com.valreren.app.data.DatableComparator;
import com.valreren.app.helper.ColorFaker;
import com.valreren.app.helper.DateHelper;
import com.valreren.app.model.AgendaItem;
import com.valreren.app.model.Speaker;
import com.valreren.app.model.base.Categorizable;
import com.valreren.app.utils.Tools;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class AgendaListAdapter extends BaseListAdapter {

    /**
     * The type values are 0, 1 and 2, numbered from zero with no gaps, because the list expects
     * each view type to be below getViewTypeCount, which is 3 here.
     */
    private static final int TYPE_DAY_HEADER = 0;
    private static final int TYPE_HOUR_HEADER = 1;
    private static final int TYPE_AGENDA_ITEM = 2;

    /**
     * This map is static and mutable, so all instances share it. The lookup uses the exact class,
     * so an object of any other class, subclasses included, yields null and the unboxing in
     * getItemViewType throws.
     */
    public static HashMap<Class, Integer> classType = new HashMap<Class, Integer>() {
        {
            put(AgendaDayHeader.class, TYPE_DAY_HEADER);
            put(AgendaHourHeader.class, TYPE_HOUR_HEADER);
            put(AgendaItem.class, TYPE_AGENDA_ITEM);
        }
    };

    LayoutInflater inflater;
    /**
     * When this is false, the second title line is hidden on every item row and no speaker query
     * runs.
     */
    private boolean showSpeakers;
    /**
     * When this is non-null, it only changes how items without a colour of their own are coloured
     * (see getView).
     */
    private String categoryId;

    public AgendaListAdapter(Context context, String categoryId, boolean showSpeakers) {
        super(context);
        // The context must be an Activity or this cast throws.
        inflater = ((Activity) context).getLayoutInflater();
        this.categoryId = categoryId;
        this.showSpeakers = showSpeakers;
    }

    @Override
    public int getItemViewType(int position) {
        return classType.get(getItem(position).getClass());
    }

    @Override
    public int getViewTypeCount() {
        // Always 3, one for each entry in classType.
        return classType.size();
    }

    @Override
    protected int executeCompare(Object lhs, Object rhs) {
        DatableComparator s1 = (DatableComparator) lhs;
        DatableComparator s2 = (DatableComparator) rhs;

        // Orders entries ascending by date. A null date on the left side throws when compareTo is
        // called on it.
        return s1.getDateToCompare().compareTo(s2.getDateToCompare());
    }

    /**
     * Only the fields for the row's own type are filled. Header rows leave the agenda fields null,
     * and item rows leave header null. This works only because a recycled convertView always has
     * the same view type as the position it is reused for.
     */
    static class ViewHolder {
        View valrerenListItem;
        public TextView header;
        public TextView agenda_title;
        public TextView agenda_title2;
        public TextView agenda_date;
        public TextView agenda_maps;
        public ImageView agenda_title_image;
        public View color;
    }

    @SuppressLint("StringFormatMatches")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        final int type = getItemViewType(position);

        System.out.println("getView " + position + " " + convertView + " type = " + type);

        if (convertView == null) {
            viewHolder = new ViewHolder();

            switch (type) {
                case TYPE_DAY_HEADER:

                    // Inflating with a null parent means the layout parameters on the root of the
                    // XML are not applied.
                    convertView = inflater.inflate(R.layout.list_item_day_header, null);

                    viewHolder.header = (TextView) convertView.findViewById(R.id.title);

                    break;

                case TYPE_HOUR_HEADER:

                    convertView = inflater.inflate(R.layout.list_item_hour_header, null);

                    viewHolder.header = (TextView) convertView.findViewById(R.id.title);
                    // The hour header background is set once here at inflation, because a recycled
                    // hour header row keeps it.
                    viewHolder.header.setBackgroundColor(Color.parseColor(ColorFaker.get_list_header_hour_background()));

                    break;

                case TYPE_AGENDA_ITEM:

                    convertView = inflater.inflate(R.layout.part_detail_list_item_type_2, null);

                    viewHolder.agenda_title = (TextView) convertView.findViewById(R.id.title);
                    viewHolder.agenda_title2 = (TextView) convertView.findViewById(R.id.title2);
                    viewHolder.agenda_date = (TextView) convertView.findViewById(R.id.subtitle);
                    viewHolder.agenda_maps = (TextView) convertView.findViewById(R.id.subtitle2);
                    viewHolder.agenda_title_image = (ImageView) convertView.findViewById(R.id.titleImage);
                    viewHolder.valrerenListItem = convertView.findViewById(R.id.valrerenListItem);
                    viewHolder.color = convertView.findViewById(R.id.color);

                    break;
            }

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        switch (type) {
            case TYPE_DAY_HEADER: {
                AgendaDayHeader header = (AgendaDayHeader) getItem(position);

                Date date = header.getDateToCompare();

                // FORMAT_SHOW_DATE shows the date in the device locale, without a time.
                String headerTitle = DateUtils.formatDateTime(context, date.getTime(),
                        DateUtils.FORMAT_SHOW_DATE);

                viewHolder.header.setText(headerTitle);

                break;
            }

            case TYPE_HOUR_HEADER: {
                AgendaHourHeader header = (AgendaHourHeader) getItem(position);

                // The hour header shows only the hour and minute of its comparison date.
                viewHolder.header.setText(DateHelper.formatDate(context, header.getDateToCompare(), "kk:mm", false));

                break;
            }

            case TYPE_AGENDA_ITEM: {

                AgendaItem currentItem = (AgendaItem) getItem(position);

                viewHolder.agenda_title.setText(currentItem.title);
                // The date line shows only the item's end time, inserted into the to_hour_text
                // string resource. This format call is what the SuppressLint annotation on getView
                // is for.
                viewHolder.agenda_date.setText(String.format(context.getText(R.string.to_hour_text).toString(), DateHelper.formatDate(context, currentItem.dateTo, "kk:mm", true)));


                // The icon is set or hidden on every bind, not only at inflation, because a
                // recycled row may still show the previous item's icon. GONE also frees the icon's
                // space.
                if (valrerenContext.getAgendaItemManager().isFavourite(currentItem)) {

                    Drawable img = context.getResources().getDrawable(R.drawable.ic_my_agenda_button);
                    viewHolder.agenda_title_image.setImageDrawable(img);
                    Tools.applyColor(viewHolder.agenda_title_image, Color.parseColor(ColorFaker.default_icon_color()));
                    viewHolder.agenda_title_image.setVisibility(View.VISIBLE);

                } else {
                    viewHolder.agenda_title_image.setVisibility(View.GONE);
                }

                // When the item has no map text (null), the map line is hidden.
                final String text = currentItem.getMapsToString();

                if (text != null) {
                    viewHolder.agenda_maps.setVisibility(View.VISIBLE);
                    viewHolder.agenda_maps.setText(text);
                } else
                    viewHolder.agenda_maps.setVisibility(View.GONE);

                // Example: with a categoryId given and an item colour of null, the colour view
                // gets an anonymous Categorizable whose category and colour are both null. In all
                // other cases the item itself supplies its category and colour.
                if (categoryId != null && currentItem.getColor() == null) {

                    Tools.applyColorCategory(viewHolder.color, new Categorizable() {

                        @Override
                        public String getCategory() {
                            return null;
                        }

                        @Override
                        public String getColor() {
                            return null;
                        }
                    });
                } else {
                    Tools.applyColorCategory(viewHolder.color, currentItem);
                }

                if (showSpeakers) {

                    // This runs one repository query per item row bind, for the current event and
                    // this item's speaker ids. The cast assumes findByIds returns an ArrayList.
                    ArrayList<Speaker> speakers = (ArrayList<Speaker>) valrerenContext.getDatabaseManager().getSpeakerRepository().findByIds(valrerenContext.getCurrentAppEvent().id, currentItem.getSpeakersIds(), null);

                    int index = 0;

                    String listSpeakers = "";

                    int speakerCount = speakers.size();

                    if (speakerCount > 0) {

                        // Names are joined with newlines and no trailing newline. For three
                        // speakers A, B and C, index becomes 1, 2 and 3, and a separator is added
                        // only after A and B, giving "A\nB\nC".
                        for (Speaker speaker : speakers) {

                            listSpeakers += speaker.name;

                            index++;

                            if (index < speakerCount) {

                                listSpeakers += "\n";

                            }
                        }

                        viewHolder.agenda_title2.setVisibility(View.VISIBLE);
                        viewHolder.agenda_title2.setText(listSpeakers);

                    } else {
                        // An empty speaker result hides the line instead of showing blank text.
                        viewHolder.agenda_title2.setVisibility(View.GONE);
                    }
                } else {
                    viewHolder.agenda_title2.setVisibility(View.GONE);
                }
                break;
            }
        }

        return convertView;
    }
}
