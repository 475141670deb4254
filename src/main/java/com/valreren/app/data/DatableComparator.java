package com.valreren.app.data;

import java.util.Date;

/**
 * Something that is placed in time, so lists of mixed items can be sorted and filtered by date.
 */
public interface DatableComparator {

    Date getDateToCompare();
}
