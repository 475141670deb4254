/*
 * Tag2EntityBaseRepository for links between tags and speakers: the overrides supply the section
 * names for the speaker table and the tag2speaker link table, and Tag2Speaker's speaker id field
 * name.
 */
package com.valreren.app.repository;

import com.valreren.app.helper.DatabaseHelper;
import com.valreren.app.model.Tag2Speaker;

/**
 * Links between Tag2 rows and speaker rows.
 */
public class Tag2SpeakerRepository extends Tag2EntityBaseRepository {

    public Tag2SpeakerRepository(DatabaseHelper databaseHelper) {
        super(databaseHelper, Tag2Speaker.class);
    }

    @Override
    protected String getTableName() {
        return "speaker";
    }

    @Override
    protected String getTableEntityName() {
        return "tag2speaker";
    }

    @Override
    protected String getFieldName() {
        return Tag2Speaker.SPEAKER_ID_FIELD_NAME;
    }
}
