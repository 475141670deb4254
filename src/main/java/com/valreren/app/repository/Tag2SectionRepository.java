/*
 * Tag2EntityBaseRepository for links between tags and sections: the overrides supply the base with
 * the section table, the tag2section link table and Tag2Section's item id field name.
 */
package com.valreren.app.repository;

import com.valreren.app.helper.DatabaseHelper;
import com.valreren.app.model.Tag2Section;

/**
 * Links between Tag2 rows and section rows.
 */
public class Tag2SectionRepository extends Tag2EntityBaseRepository {

    public Tag2SectionRepository(DatabaseHelper databaseHelper) {
        super(databaseHelper, Tag2Section.class);
    }

    @Override
    protected String getTableName() {
        return "section";
    }

    @Override
    protected String getTableEntityName() {
        return "tag2section";
    }

    @Override
    protected String getFieldName() {
        return Tag2Section.TAG_ITEM_ID;
    }
}
