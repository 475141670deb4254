/*
 * Repository for Video rows that adds nothing to BaseRepository beyond binding it to the Video
 * class.
 */
package com.valreren.app.repository;

import com.valreren.app.helper.DatabaseHelper;
import com.valreren.app.model.Video;

/**
 * Videos of the events.
 */
public class VideoRepository extends BaseRepository {

    public VideoRepository(DatabaseHelper databaseHelper) {
        super(databaseHelper, Video.class);
    }
}
