/*
 * Plain holder for the five push fields, with helpers that move them to and from Intent extras.
 * GcmIntentService fills it from the push bundle and writes it into its intent with
 * populateIntent. getNotificationFromIntent rebuilds it from those extras, and removeExtras
 * deletes them. itemTypeMap maps the item_type strings to the integer codes that getItemType and
 * hasValidType use.
 */
package com.valreren.app.service;

import android.content.Intent;

import java.util.HashMap;

public class Notification {
    public String message;
    public String notificationId;
    public String eventId;
    public String itemType;
    public String appId;

    public static final String ITEM_TYPE_MESSAGE = "message";
    public static final String ITEM_TYPE_NOTIFICATION = "notification";
    public static final String ITEM_TYPE_COMMENT = "comment";
    public static final String ITEM_TYPE_APP_EVENT = "app_event";
    public static final String ITEM_TYPE_APP_ID = "app_id";

    public static final int ITEM_TYPE_MESSAGE_INT = 1;
    public static final int ITEM_TYPE_NOTIFICATION_INT = 2;
    public static final int ITEM_TYPE_COMMENT_INT = 3;
    public static final int ITEM_TYPE_APP_EVENT_INT = 4;
    public static final int ITEM_TYPE_APP_ID_INT = 5;

    /**
     * Extra keys that populateIntent, getNotificationFromIntent and removeExtras share; a renamed
     * key must change in all three.
     */
    public static final String NEW_NOTIFICATION_ID = "NEW_NOTIFICATION_ID";
    public static final String NEW_NOTIFICATION_APP_ID = "NEW_NOTIFICATION_APP_ID";
    public static final String NEW_NOTIFICATION_EVENT_ID = "NEW_NOTIFICATION_EVENT_ID";
    public static final String NEW_ITEM_TYPE = "NEW_ITEM_TYPE";
    public static final String NEW_MESSAGE = "NEW_MESSAGE";

    /**
     * Anonymous HashMap subclass filled in its initializer block with the five string-to-code
     * pairs; it has no null key.
     */
    static HashMap<String, Integer> itemTypeMap = new HashMap<String, Integer>() {{
        put(ITEM_TYPE_MESSAGE, ITEM_TYPE_MESSAGE_INT);
        put(ITEM_TYPE_NOTIFICATION, ITEM_TYPE_NOTIFICATION_INT);
        put(ITEM_TYPE_COMMENT, ITEM_TYPE_COMMENT_INT);
        put(ITEM_TYPE_APP_EVENT, ITEM_TYPE_APP_EVENT_INT);
        put(ITEM_TYPE_APP_ID, ITEM_TYPE_APP_ID_INT);
    }};

    /**
     * All five fields are written even when null, so a reader gets null for missing values.
     */
    public void populateIntent(android.content.Intent intent) {
        intent.putExtra(NEW_NOTIFICATION_ID, notificationId);
        intent.putExtra(NEW_NOTIFICATION_APP_ID, appId);
        intent.putExtra(NEW_NOTIFICATION_EVENT_ID, eventId);
        intent.putExtra(NEW_ITEM_TYPE, itemType);
        intent.putExtra(NEW_MESSAGE, message);
    }

    public static void removeExtras(android.content.Intent intent) {
        intent.removeExtra(NEW_NOTIFICATION_ID);
        intent.removeExtra(NEW_NOTIFICATION_APP_ID);
        intent.removeExtra(NEW_NOTIFICATION_EVENT_ID);
        intent.removeExtra(NEW_ITEM_TYPE);
        intent.removeExtra(NEW_MESSAGE);
    }

    /**
     * Keys missing from the intent come back null, so isEmpty() is true for an intent that was
     * never populated.
     */
    public static Notification getNotificationFromIntent(android.content.Intent intent){
        Notification notification = new Notification();
        notification.message = intent.getStringExtra(NEW_MESSAGE);
        notification.appId = intent.getStringExtra(NEW_NOTIFICATION_APP_ID);
        notification.notificationId = intent.getStringExtra(NEW_NOTIFICATION_ID);
        notification.eventId = intent.getStringExtra(NEW_NOTIFICATION_EVENT_ID);
        notification.itemType = intent.getStringExtra(NEW_ITEM_TYPE);

        return notification;
    }

    public boolean isEmpty() {
        return (message == null && notificationId == null && eventId == null && itemType == null && appId == null);
    }

    /**
     * Example: "comment" gives 3. A null or unknown type gives 0, because containsKey fails before
     * get could unbox a missing value.
     */
    public int getItemType() {
        if (itemTypeMap.containsKey(itemType))
            return itemTypeMap.get(itemType);
        else
            return 0;
    }

    /**
     * True exactly when getItemType would return a non-zero code.
     */
    public boolean hasValidType() {
        return (itemType != null && itemTypeMap.containsKey(itemType));
    }
}
