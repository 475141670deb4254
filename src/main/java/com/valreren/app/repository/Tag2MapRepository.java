/*
 * Tag2EntityBaseRepository for links between tags and maps, giving the base the map table, the
 * tag2map link table and Tag2Map's item id field name.
 */
package com.valreren.app.repository;

import com.valreren.app.helper.DatabaseHelper;
import com.valreren.app.model.Tag2Map;

/**
 * Links between Tag2 rows and map rows.
 */
public class Tag2MapRepository extends Tag2EntityBaseRepository {

    public Tag2MapRepository(DatabaseHelper databaseHelper) {
        super(databaseHelper, Tag2Map.class);
    }

    @Override
    protected String getTableName() {
        return "map";
    }

    @Override
    protected String getTableEntityName() {
        return "tag2map";
    }

    @Override
    protected String getFieldName() {
        return Tag2Map.TAG_ITEM_ID;
    }
}
