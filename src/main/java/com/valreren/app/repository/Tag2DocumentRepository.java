/*
 * Tag2EntityBaseRepository for links between tags and documents: the overrides supply the base
 * with the document table, the tag2document link table and Tag2Document's item id field name.
 */
package com.valreren.app.repository;

import com.valreren.app.helper.DatabaseHelper;
import com.valreren.app.model.Tag2Document;

/**
 * Links between Tag2 rows and document rows.
 */
public class Tag2DocumentRepository extends Tag2EntityBaseRepository {

    public Tag2DocumentRepository(DatabaseHelper databaseHelper) {
        super(databaseHelper, Tag2Document.class);
    }

    @Override
    protected String getTableName() {
        return "document";
    }

    @Override
    protected String getTableEntityName() {
        return "tag2document";
    }

    @Override
    protected String getFieldName() {
        return Tag2Document.TAG_ITEM_ID;
    }
}
