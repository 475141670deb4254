package com.valreren.app.model;

/**
 * Entities with a _search column; the repository fills it before each create and update.
 */
public interface SearchableInterface {
    void setSearchField();
}
