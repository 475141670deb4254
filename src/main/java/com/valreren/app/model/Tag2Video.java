/*
 * Join table between tags and videos, scoped by app event; rows are read through
 * Tag2EntityInterface as a tag id and an item id.
 */
package com.valreren.app.model;

import com.valreren.app.repository.Tag2EntityInterface;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * This model is the relationship of tag and videos
 */
@DatabaseTable
public class Tag2Video implements Tag2EntityInterface {
    public static final String TAG_ID_FIELD_NAME = "tag_id";
    public static final String APP_EVENT_ID_FIELD_NAME = "appEventId";
    public static final String TAG_ITEM_ID = "video_id";

    /**
     * Generated row key, set by the database on insert.
     */
    @DatabaseField(columnName = "_id", generatedId = true)
    private int id;

    /**
     * Together with tagId and appEventId, this column forms the composite unique index
     * unique_tag2_video_ids, which rejects a second identical link.
     */
    @DatabaseField(columnName = TAG_ITEM_ID, uniqueIndexName = "unique_tag2_video_ids")
    private String itemId;

    @DatabaseField(columnName = TAG_ID_FIELD_NAME, uniqueIndexName = "unique_tag2_video_ids")
    private String tagId;

    @DatabaseField(columnName = APP_EVENT_ID_FIELD_NAME, uniqueIndexName = "unique_tag2_video_ids")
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

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    @Override
    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }
}
