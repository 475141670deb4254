package com.valreren.app.adapter.header;

import com.valreren.app.data.DatableComparator;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Start-time header of the agenda list, built from a "yyyyMMddHHmmss" minute key read in the
 * device zone like AgendaDayHeader, so it sorts just before the items starting at that minute.
 */
public class AgendaHourHeader implements DatableComparator {

    private Date date;

    public AgendaHourHeader(String label) {
        try {
            this.date = new SimpleDateFormat("yyyyMMddHHmmss").parse(label);
        } catch (ParseException e) {
            throw new IllegalArgumentException(label, e);
        }
    }

    @Override
    public Date getDateToCompare() {
        return date;
    }
}
