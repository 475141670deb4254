package com.valreren.app.filter;

/**
 * A filter on the text the user typed.
 */
public abstract class QueryFilter extends Filter {

    String query;

    public QueryFilter(String query) {
        this.query = query;
    }

    @Override
    public String getValue() {
        return query;
    }
}
