/*
 * Matches rows whose _search column contains the query text anywhere: a query of jazz becomes the
 * LIKE pattern %jazz%, ANDed with the clause already on the Where.
 */
package com.valreren.app.filter;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;

public class SearchFilter extends QueryFilter {


    public SearchFilter(String query) {
        super(query);
    }

    @Override
    public void applyFilter(Where where) throws SQLException {
        where.and(where, where.like("_search", "%" + getValue() + "%"));
    }


    @Override
    public void applyFilter(QueryBuilder rawQB, Where where) throws SQLException {
        where.and(where, where.like("_search", "%" + getValue() + "%"));
    }
}
