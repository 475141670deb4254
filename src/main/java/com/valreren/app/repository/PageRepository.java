/*
 * Repository for Page rows; it only narrows the base lookup by id to the Page type, so callers
 * need no cast.
 */
package com.valreren.app.repository;

import com.valreren.app.helper.DatabaseHelper;
import com.valreren.app.model.Page;

/**
 * Info pages of the events.
 */
public class PageRepository extends BaseRepository {

    public PageRepository(DatabaseHelper databaseHelper) {
        super(databaseHelper, Page.class);
    }

    @Override
    public Page findOneById(String id) {
        return (Page) super.findOneById(id);
    }
}
