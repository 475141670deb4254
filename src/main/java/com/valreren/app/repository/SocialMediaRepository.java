/*
 * Repository for SocialMedia rows, built on BaseRepository with the SocialMedia class; it narrows
 * both the base lookup by id and the event-filtered list to SocialMedia types without changing
 * their queries.
 */
package com.valreren.app.repository;

import com.valreren.app.filter.Filter;
import com.valreren.app.helper.DatabaseHelper;
import com.valreren.app.model.SocialMedia;

import java.util.HashMap;
import java.util.List;

/**
 * Social media links of the events.
 */
public class SocialMediaRepository extends BaseRepository {

    public SocialMediaRepository(DatabaseHelper databaseHelper) {
        super(databaseHelper, SocialMedia.class);
    }

    @Override
    public SocialMedia findOneById(String id) {
        return (SocialMedia) super.findOneById(id);
    }

    @Override
    public List<SocialMedia> getAllByFilter(String appEventId, HashMap<String, Filter> filters) {
        // An unchecked cast of the list the base returns.
        return (List<SocialMedia>) super.getAllByFilter(appEventId, filters);
    }
}
