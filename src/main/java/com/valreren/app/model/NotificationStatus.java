package com.valreren.app.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Local read state of a notification; kept apart so a resync of the notification keeps it.
 */
@DatabaseTable
public class NotificationStatus {

    @DatabaseField(generatedId = true, columnName = "_id")
    public Integer id;

    @DatabaseField
    public String notificationId;

    @DatabaseField
    public Boolean read;

    @DatabaseField
    public String appEventId;
}
