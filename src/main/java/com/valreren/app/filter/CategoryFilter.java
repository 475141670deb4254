package com.valreren.app.filter;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;

/**
 * Restricts results to one category by matching the "categoryId" column, so it only works on
 * entities that have that column.
 */
public class CategoryFilter extends Filter {

    String categoryId;

    public CategoryFilter(String categoryId) {
        this.categoryId = categoryId;
    }

    /**
     * Esto funciona si la propiedad categoryId la tienen todas las entidades,
     * si no la tiene no puede usar el filtro
     */
    @Override
    public String getValue() {
        return this.categoryId;
    }

    @Override
    public void applyFilter(Where where) throws SQLException {

        // Aplico el filtro de categoria al Where
        where.and(where, where.eq("categoryId", getValue()));
    }

    /**
     * Same clause as the single-argument overload; the query builder argument is ignored.
     */
    @Override
    public void applyFilter(QueryBuilder rawQB, Where where) throws SQLException {

        // Aplico el filtro de categoria al Where
        where.and(where, where.eq("categoryId", getValue()));
    }
}
