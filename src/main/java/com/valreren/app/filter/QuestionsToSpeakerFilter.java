/*
 * Keeps only rows whose hasQuestions column is true, joined by AND to the clause already on the
 * Where, which must exist for the two-clause and() to combine.
 */
package com.valreren.app.filter;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;

public class QuestionsToSpeakerFilter extends Filter {

    @Override
    public String getValue() {
        return null;
    }

    @Override
    public void applyFilter(Where where) throws SQLException {
        where.and(where, where.eq("hasQuestions", true));
    }

    @Override
    public void applyFilter(QueryBuilder rawQB, Where where) throws SQLException {
        where.and(where, where.eq("hasQuestions", true));
    }
}
