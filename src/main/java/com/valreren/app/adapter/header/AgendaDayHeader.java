package com.valreren.app.adapter.header;

import com.valreren.app.data.DatableComparator;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Day header of the agenda list, built from a "yyyyMMdd" day key. The key holds the event's wall
 * clock and is read in the device zone, as AgendaItem.getDateToCompare shifts items, so the header
 * sorts at the start of its day.
 */
public class AgendaDayHeader implements DatableComparator {

    private Date date;

    public AgendaDayHeader(String label) {
        try {
            this.date = new SimpleDateFormat("yyyyMMdd").parse(label);
        } catch (ParseException e) {
            throw new IllegalArgumentException(label, e);
        }
    }

    @Override
    public Date getDateToCompare() {
        return date;
    }
}
