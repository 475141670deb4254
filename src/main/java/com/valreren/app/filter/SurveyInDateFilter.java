/*
 * Keeps rows whose dateFrom-to-dateTo span covers the present moment, both ends inclusive, taking
 * the time afresh on each applyFilter call.
 */
package com.valreren.app.filter;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.Date;

public class SurveyInDateFilter extends Filter {

    @Override
    public String getValue() {
        return null;
    }

    @Override
    public void applyFilter(Where where) throws SQLException {
        Date today = new Date();
        where.and().le("dateFrom", today).and().ge("dateTo", today);
    }

    @Override
    public void applyFilter(QueryBuilder rawQB, Where where) throws SQLException {
    }
}
