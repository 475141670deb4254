/*
 * Links a tag to a speaker for one app event in an ORMLite table. The item column is speaker_id,
 * set through setSpeakerId, and getItemId maps it onto Tag2EntityInterface.
 */
package com.valreren.app.model;

import com.valreren.app.repository.Tag2EntityInterface;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * This model is the relationship of tag and Speakers
 */
@DatabaseTable
public class Tag2Speaker implements Tag2EntityInterface {
	public static final String TAG_ID_FIELD_NAME = "tag_id";
	public static final String SPEAKER_ID_FIELD_NAME = "speaker_id";
    public static final String APP_EVENT_ID_FIELD_NAME = "appEventId";

	@DatabaseField(columnName = "_id", generatedId = true)
	 private int id;

    /**
     * speakerId, tagId and appEventId share one unique index, so each speaker, tag and event
     * triple can exist only once.
     */
    @DatabaseField(columnName = SPEAKER_ID_FIELD_NAME, uniqueIndexName = "unique_tag2_speaker_ids")
    private String speakerId;

	@DatabaseField(columnName = TAG_ID_FIELD_NAME, uniqueIndexName = "unique_tag2_speaker_ids")
	private String tagId;

	@DatabaseField(columnName = APP_EVENT_ID_FIELD_NAME, uniqueIndexName = "unique_tag2_speaker_ids")
	private String appEventId;

	public String getAppEventId() {
		return appEventId;
	}

	public void setAppEventId(String appEventId) {
		this.appEventId = appEventId;
	}

    public String getSpeakerId() {
        return speakerId;
    }

    public void setSpeakerId(String speakerId) {
        this.speakerId = speakerId;
    }

    @Override
    public String getTagId() {
		return tagId;
	}

	/**
	 * Returns speakerId, so code using the interface never sees the speaker-specific name.
	 */
	@Override
	public String getItemId() {
		return getSpeakerId();
	}

	public void setTagId(String tagId) {
		this.tagId = tagId;
	}
}
