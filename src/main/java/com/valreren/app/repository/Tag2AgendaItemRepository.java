/*
 * Tag2EntityBaseRepository for the links between tags and agenda items; its three overrides give
 * the base the entity table name, the link table name and a field name taken from Tag2AgendaItem.
 */
package com.valreren.app.repository;

import com.valreren.app.helper.DatabaseHelper;
import com.valreren.app.model.Tag2AgendaItem;

/**
 * Links between Tag2 rows and agendaitem rows.
 */
public class Tag2AgendaItemRepository extends Tag2EntityBaseRepository {

    public Tag2AgendaItemRepository(DatabaseHelper databaseHelper) {
        super(databaseHelper, Tag2AgendaItem.class);
    }

    @Override
    protected String getTableName() {
        return "agendaitem";
    }

    @Override
    protected String getTableEntityName() {
        return "tag2agendaitem";
    }

    @Override
    protected String getFieldName() {
        // Unlike most sibling link repositories, the field comes from TAG_AGENDA_ITEM_ID.
        return Tag2AgendaItem.TAG_AGENDA_ITEM_ID;
    }
}
