package com.valreren.app.model;

import com.valreren.app.parser.BaseParser;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.List;

/**
 * A private conversation with another attendee (the recipient, kept as JSON). length is its number
 * of messages; the messages themselves are stored as Message rows.
 */
@DatabaseTable
public class MessageThread {

    @DatabaseField(id = true, columnName = "_id")
    public String id;

    @DatabaseField
    public String subject;

    @DatabaseField
    public String recipient;

    @DatabaseField
    public Boolean isRead;

    @DatabaseField
    public Integer length;

    ArrayList<Message> messages = new ArrayList<>();

    /**
     * Reads the thread's own keys; the caller adds the messages.
     */
    public void parseFromLinkedTreeMap(LinkedTreeMap<String, Object> lmap) {
        this.id = (String) BaseParser.getValue(lmap, "id");
        this.subject = (String) BaseParser.getValue(lmap, "subject");
        this.recipient = BaseParser.getValueJson(lmap, "recipient");
        this.isRead = BaseParser.getBoolean(lmap, "is_read");
        List messagesList = (List) BaseParser.getValue(lmap, "messages");
        this.length = messagesList == null ? 0 : messagesList.size();
    }

    public Attendee getRecipientObject() {
        Attendee attendee = new Attendee();
        attendee.parseFromLinkedTreeMap((LinkedTreeMap) new Gson().fromJson(recipient, java.util.Map.class));
        return attendee;
    }

    public ArrayList<Message> getMessages() {
        return messages;
    }

    public void addMessage(Message message) {
        messages.add(message);
    }
}
