/*
 * Tag2EntityBaseRepository for links between tags and exhibitors: the overrides supply the base
 * with the exhibitor table, the tag2exhibitor link table and Tag2Exhibitor's item id field name.
 */
package com.valreren.app.repository;

import com.valreren.app.helper.DatabaseHelper;
import com.valreren.app.model.Tag2Exhibitor;

/**
 * Links between Tag2 rows and exhibitor rows.
 */
public class Tag2ExhibitorRepository extends Tag2EntityBaseRepository {

    public Tag2ExhibitorRepository(DatabaseHelper databaseHelper) {
        super(databaseHelper, Tag2Exhibitor.class);
    }

    @Override
    protected String getTableName() {
        return "exhibitor";
    }

    @Override
    protected String getTableEntityName() {
        return "tag2exhibitor";
    }

    @Override
    protected String getFieldName() {
        return Tag2Exhibitor.TAG_ITEM_ID;
    }
}
