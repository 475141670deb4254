/*
 * Repository for Document rows, built on BaseRepository with the Document class; it only narrows
 * the event-filtered list the base returns to the Document type.
 */
package com.valreren.app.repository;

import com.valreren.app.filter.Filter;
import com.valreren.app.helper.DatabaseHelper;
import com.valreren.app.model.Document;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Documents of the events.
 */
public class DocumentRepository extends BaseRepository {

    public DocumentRepository(DatabaseHelper databaseHelper) {
        super(databaseHelper, Document.class);
    }

    @Override
    public ArrayList<Document> getAllByFilter(String appEventId, HashMap<String, Filter> filters) {
        // The cast throws ClassCastException if the base ever returns a List that is not an
        // ArrayList.
        return (ArrayList<Document>) super.getAllByFilter(appEventId, filters);
    }
}
