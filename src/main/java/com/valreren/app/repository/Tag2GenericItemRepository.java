/*
 * Tag2EntityBaseRepository for links between tags and generic items: the overrides supply the base
 * with the genericitem table, the tag2genericitem link table and Tag2GenericItem's item id field
 * name.
 */
package com.valreren.app.repository;

import com.valreren.app.helper.DatabaseHelper;
import com.valreren.app.model.Tag2GenericItem;

/**
 * Links between Tag2 rows and genericitem rows.
 */
public class Tag2GenericItemRepository extends Tag2EntityBaseRepository {

    public Tag2GenericItemRepository(DatabaseHelper databaseHelper) {
        super(databaseHelper, Tag2GenericItem.class);
    }

    @Override
    protected String getTableName() {
        return "genericitem";
    }

    @Override
    protected String getTableEntityName() {
        return "tag2genericitem";
    }

    @Override
    protected String getFieldName() {
        return Tag2GenericItem.TAG_ITEM_ID;
    }
}
