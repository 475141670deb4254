/*
 * Stores messages grouped by messageThreadId. Threads can be read as a list or as a Cursor ordered
 * by creation time, and messages can be deleted for one thread or for every thread outside a kept
 * set. Query errors are printed, and the methods return null instead of throwing.
 */
package com.valreren.app.repository;

import android.database.Cursor;

import com.valreren.app.helper.DatabaseHelper;
import com.valreren.app.model.Message;
import com.j256.ormlite.android.AndroidDatabaseResults;
import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.DatabaseResults;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Manejador de mensajes para luego alimentar el inbox de los mensajes en la aplicacion.
 */
public class MessageRepository extends BaseRepository {

    public MessageRepository(DatabaseHelper db) {
        super(db, Message.class);
    }

    /**
     * Deletes all messages of the thread and returns the deleted count, or null on failure.
     */
    public Integer deleteByThreadId(String postThreadId) {
        Integer result = null;

        try {
            DeleteBuilder del = this.dao.deleteBuilder();
            del.setWhere(
                    del.where().eq("messageThreadId", postThreadId)
            );
            result = dao.delete(del.prepare());
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Messages of the thread in database order; null on failure.
     */
    public List getAllByThreadId(String postThreadId) {
        List result = null;
        try {
            QueryBuilder query = this.dao.queryBuilder();
            query.setWhere(
                    query.where().eq("messageThreadId", postThreadId)
            );

            result = dao.query(query.prepare());
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Oldest first by createdAt. The Cursor comes from the ORMLite iterator's raw results, and the
     * iterator isn't closed here, so the caller must close the Cursor.
     */
    public Cursor getAllByThreadIdCursor(String postThreadId) {
        DatabaseResults result = null;
        try {
            QueryBuilder query = this.dao.queryBuilder();
            query.setWhere(
                    query.where().eq("messageThreadId", postThreadId)
            );
            query.orderBy("createdAt", true);

            CloseableIterator iterator = dao.iterator(query.prepare());

            result = iterator.getRawResults();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        if (result != null) {
            return ((AndroidDatabaseResults) result).getRawCursor();
        } else {
            return null;
        }

    }

    /**
     * Deletes messages whose thread is not in threadsIds, e.g. keeping threads "a" and "b" removes
     * every message of any other thread; returns the deleted count or null.
     */
    public Integer deleteNotInThreadsIds(ArrayList<String> threadsIds) {

        Integer result = null;

        try {
            DeleteBuilder db = this.dao.deleteBuilder();

            db.setWhere(
                    db.where().notIn("messageThreadId", threadsIds)
            );

            result = this.dao.delete(db.prepare());

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }
}
