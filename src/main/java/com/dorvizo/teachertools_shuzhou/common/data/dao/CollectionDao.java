package com.dorvizo.teachertools_shuzhou.common.data.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorvizo.teachertools_shuzhou.common.database.SQLiteColumn;
import com.dorvizo.teachertools_shuzhou.common.database.SQLiteTable;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Common part of the offline record DAOs: each record is kept as its Gson JSON in `content`,
 * with the time it was saved (ms) in `ctime`, which also identifies it for delete.
 */
abstract class CollectionDao<T> {

    private final Gson mGson = new Gson();
    private final String mTableName;
    private final Class<T> mType;

    CollectionDao(SQLiteTable table, Class<T> type) {
        mTableName = table.getName();
        mType = type;
    }

    static SQLiteTable createTable(String name) {
        return new SQLiteTable(name, new SQLiteColumn[] {
                new SQLiteColumn("ctime", "INTEGER"),
                new SQLiteColumn("content", "TEXT") });
    }

    void insert(SQLiteDatabase db, long ctime, T collection) {
        db.execSQL("INSERT INTO " + mTableName + " (ctime, content) VALUES (?, ?)",
                new Object[] { ctime, mGson.toJson(collection) });
    }

    /**
     * Newest first.
     */
    List<T> query(SQLiteDatabase db) {
        List<T> collections = new ArrayList<T>();
        Cursor cursor = db.rawQuery("SELECT content FROM " + mTableName + " ORDER BY ctime DESC", null);
        while (cursor.moveToNext()) {
            collections.add(mGson.fromJson(cursor.getString(0), mType));
        }
        cursor.close();
        return collections;
    }

    void delete(SQLiteDatabase db, long ctime) {
        db.execSQL("DELETE FROM " + mTableName + " WHERE ctime = ?", new Object[] { ctime });
    }
}
