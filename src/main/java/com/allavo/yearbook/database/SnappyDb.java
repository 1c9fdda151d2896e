package com.allavo.yearbook.database;

import android.content.Context;

import com.snappydb.DB;
import com.snappydb.DBFactory;
import com.snappydb.SnappydbException;

/**
 * The one key-value store of events and holidays ("E-ir|us|ar-day-month", "H-ir|ar-day-month").
 * The application opens it at start-up.
 */
public class SnappyDb {

    private static SnappyDb instance;
    private DB db;

    public static SnappyDb getInstance() {
        if (instance == null)
            instance = new SnappyDb();
        return instance;
    }

    public void open(Context context) throws SnappydbException {
        db = DBFactory.open(context);
    }

    public DB getDB() {
        return db;
    }
}
