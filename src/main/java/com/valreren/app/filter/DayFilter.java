/*
 * Restricts rows to those that both start and end inside one day-long window beginning at a stored
 * millisecond timestamp.
 */
package com.valreren.app.filter;

import com.valreren.app.helper.DateHelper;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.Date;

public class DayFilter extends Filter {

    Long day;

    public DayFilter(Long day) {
        this.day = day;
    }

    public Long getDay() {
        return this.day;
    }

    @Override
    public String getValue() {
        return String.valueOf(this.day);
    }

    @Override
    public void applyFilter(Where where) throws SQLException {
        Date firstDate = new Date();
        // day is epoch milliseconds: from a midnight value this keeps items with dateFrom at or
        // after it and dateTo before the next midnight, so an item running past midnight is left
        // out.
        firstDate.setTime(this.getDay());
        where.and().ge("dateFrom", firstDate);
        where.and().lt("dateTo", DateHelper.addDays(firstDate, 1));

    }

    @Override
    public void applyFilter(QueryBuilder rawQB, Where where) throws SQLException {

    }
}
