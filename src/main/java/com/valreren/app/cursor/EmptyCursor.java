package com.valreren.app.cursor;

import android.database.MatrixCursor;

/**
 * A cursor without rows; it only has the "_id" column that cursor adapters need.
 */
public class EmptyCursor extends MatrixCursor {

    public EmptyCursor() {
        super(new String[]{"_id"});
    }
}
