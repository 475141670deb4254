/*
 * ORMLite row for one message in a thread, filled either from a server map or from a database
 * Cursor. The sender is kept as JSON text and decoded into an Attendee only when asked for, and
 * the result is cached.
 */
package com.valreren.app.model;

import android.database.Cursor;

import com.valreren.app.parser.BaseParser;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable
public class Message {

    /**
     * Generated by the database on insert; a server id is not stored.
     */
    @DatabaseField(generatedId = true, columnName = "_id")
    public Integer id;

    @DatabaseField
    public String messageThreadId;

    @DatabaseField
    public String sender;

    @DatabaseField(dataType = DataType.DATE_LONG)
    public Date createdAt;

    @DatabaseField
    public String body;

    @DatabaseField
    public Boolean isRead;

    Attendee senderObject;

    public void parseFromLinkedTreeMap(LinkedTreeMap<String, Object> lmap, String threadId) {
        this.messageThreadId = threadId;
        // Sender kept as JSON text, decoded later by getSenderObject.
        this.sender = BaseParser.getValueJson(lmap, "sender");
        this.createdAt = BaseParser.getDateValue(lmap, "created_at");
        this.body = (String) BaseParser.getValue(lmap, "body");
        this.isRead = (Boolean) BaseParser.getValue(lmap, "is_read");
    }

    /**
     * Decodes once and caches the result; the sender JSON must be an object, because Gson's
     * untyped map must cast to LinkedTreeMap.
     */
    public Attendee getSenderObject() {
        if (senderObject == null) {
            Gson gson = new Gson();
            senderObject = new Attendee();
            java.util.Map map = gson.fromJson(sender, java.util.Map.class);
            senderObject.parseFromLinkedTreeMap((LinkedTreeMap)map);
        }
        return senderObject;
    }

    /**
     * Reads the columns by their Java field names, the names ORMLite gives them by default; id and
     * messageThreadId stay unset.
     */
    public void parseFromCursor(Cursor cursor) {
        this.sender = BaseParser.getValueJson(cursor, "sender");
        this.createdAt = BaseParser.getDateValue(cursor, "createdAt");
        this.body = BaseParser.getString(cursor, "body");
        this.isRead = BaseParser.getBoolean(cursor, "isRead");
    }
}
