/*
 * Join row tying one tag to one agenda item inside one app event, kept in its own ORMLite table.
 * Through Tag2EntityInterface, shared tag code reads the tag and item ids without knowing the item
 * type, and the constants name the columns for queries.
 */
package com.valreren.app.model;

import com.valreren.app.repository.Tag2EntityInterface;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * This model is the relationship of tag and agenda items
 */
@DatabaseTable
public class Tag2AgendaItem implements Tag2EntityInterface {
    public static final String TAG_ID_FIELD_NAME = "tag_id";
    public static final String APP_EVENT_ID_FIELD_NAME = "appEventId";
    public static final String TAG_AGENDA_ITEM_ID = "agendaitem_id";

    /**
     * Database-generated row key, filled on insert; there is no setter.
     */
    @DatabaseField(columnName = "_id", generatedId = true)
    private int id;

    /**
     * All three id columns share one unique index name, which forms a composite index, so
     * inserting the same agenda item, tag and event triple a second time is rejected.
     */
    @DatabaseField(columnName = TAG_AGENDA_ITEM_ID, uniqueIndexName = "unique_tag2_agendaitem_ids")
    private String agendaItemId;

    @DatabaseField(columnName = TAG_ID_FIELD_NAME, uniqueIndexName = "unique_tag2_agendaitem_ids")
    private String tagId;

    @DatabaseField(columnName = APP_EVENT_ID_FIELD_NAME, uniqueIndexName = "unique_tag2_agendaitem_ids")
    private String appEventId;



    public String getAppEventId() {
        return appEventId;
    }

    public void setAppEventId(String appEventId) {
        this.appEventId = appEventId;
    }

    @Override
    public String getTagId() {
        return tagId;
    }

    /**
     * Exposes agendaItemId as the interface's generic item id.
     */
    @Override
    public String getItemId() {
        return getAgendaItemId();
    }

    public void setTagId(String tag) {
        this.tagId = tag;
    }

    public String getAgendaItemId() {
        return agendaItemId;
    }

    public void setAgendaItemId(String agendaItemId) {
        this.agendaItemId = agendaItemId;
    }
}
