/*
 * Builds the day list once in the constructor, from the current event's first day to its last. On
 * each getView it compares a row's day with the active day that TagManager keeps for the screen.
 * Row 0 and the day rows use different views, kept apart through the item view type so that each
 * recycled view suits its row.
 */
package com.valreren.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valreren.app.R;
import com.valreren.app.adapter.base.BaseListAdapter;
import com.valreren.app.helper.DateHelper;
import com.valreren.app.model.AppEvent;
import com.valreren.app.ui.widget.DaySelectView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Day filter menu over the days of the current event. Each item is the Long midnight of a day, in
 * the same shifted time AgendaItem.getDateToCompare uses; row 0 is 0, which stands for all days.
 * The active day is read from TagManager for the screen's "section_type".
 */
public class DayMenuAdapter extends BaseListAdapter {

    private static final int TYPE_ALL = 0;
    private static final int TYPE_DAY = 1;

    public DayMenuAdapter(Context context) {
        super(context);
        List<Long> days = new ArrayList<Long>();
        days.add(0L);
        AppEvent appEvent = valrerenContext.getCurrentAppEvent();
        // Without an event, or with either date missing, the menu has only the all-days row.
        if (appEvent != null && appEvent.dateFrom != null && appEvent.dateTo != null) {
            Date lastDay = new Date(appEvent.dateTo.getTime() + DateHelper.getOffsetBetweenAppAndMobile(appEvent.dateTo));
            GregorianCalendar day = new GregorianCalendar();
            day.setTime(new Date(appEvent.dateFrom.getTime() + DateHelper.getOffsetBetweenAppAndMobile(appEvent.dateFrom)));
            // Cutting the first day to midnight makes each added day a midnight too. For example,
            // from 10 March 14:00 to 12 March 09:00 the loop adds the midnights of 10, 11 and 12
            // March, because 12 March 00:00 is not after 12 March 09:00.
            day.set(Calendar.HOUR_OF_DAY, 0);
            day.set(Calendar.MINUTE, 0);
            day.set(Calendar.SECOND, 0);
            day.set(Calendar.MILLISECOND, 0);
            while (!day.getTime().after(lastDay)) {
                days.add(day.getTimeInMillis());
                // Adding to DAY_OF_MONTH rolls over into the next month and year, so an event
                // spanning a month end still lists every day.
                day.add(Calendar.DAY_OF_MONTH, 1);
            }
        }
        setItems(days);
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_ALL : TYPE_DAY;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the two values getItemViewType returns.
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Long day = (Long) getItem(position);
        // context must be an Activity; its intent's "section_type" extra picks which screen's
        // active day is read.
        Long activeDay = valrerenContext.getTagManager().getActiveDay(((Activity) context).getIntent().getStringExtra("section_type"));
        // A null active day means all days, like the 0 of row 0.
        boolean active = day.equals(activeDay == null ? 0L : activeDay);

        if (getItemViewType(position) == TYPE_ALL) {
            if (convertView == null) {
                convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.ui_list_selectable_item, null);
            }
            ((TextView) convertView.findViewById(R.id.itemText)).setText(R.string.all_days);
            convertView.findViewById(R.id.filter_item_icon).setVisibility(active ? View.VISIBLE : View.INVISIBLE);
        } else {
            if (convertView == null) {
                convertView = new DaySelectView(context);
            }
            ((DaySelectView) convertView).setDate(new Date(day));
            ((DaySelectView) convertView).setActive(active);
        }
        return convertView;
    }
}
