/*
 * Common contract for query filters: getValue exposes the parameter as text, and both applyFilter
 * overloads add conditions to a Where.
 */
package com.valreren.app.filter;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;

abstract public class Filter {

    public abstract String getValue();

    public abstract void applyFilter(Where where) throws SQLException;

    public abstract void applyFilter(QueryBuilder rawQB, Where where) throws SQLException;

}
