/*
 * Repository for MessageThread rows that counts the threads whose isRead column is false with a
 * count query, without loading the rows.
 */
package com.valreren.app.repository;

import com.valreren.app.helper.DatabaseHelper;
import com.valreren.app.model.MessageThread;
import com.valreren.app.utils.Tools;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;

/**
 * The user's private message threads.
 */
public class MessageThreadRepository extends BaseRepository {

    public MessageThreadRepository(DatabaseHelper databaseHelper) {
        super(databaseHelper, MessageThread.class);
    }

    /**
     * Number of unread threads; 0 on error.
     */
    public int getMessagesNotReadNb() {
        try {
            QueryBuilder query = this.dao.queryBuilder();
            query.setWhere(query.where().eq("isRead", false));
            // countOf returns a long, and the int cast truncates counts above Integer.MAX_VALUE.
            return (int) query.countOf();
        } catch (SQLException e) {
            Tools.logErrorMessage(e.getMessage());
        }
        return 0;
    }
}
