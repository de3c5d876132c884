/*
 * Keeps saved homework reports in homework_collection through CollectionDao. insertCollection
 * stores a report's JSON under its getCtime, getCollections reads them back newest first, and
 * deleteCollection removes the rows with that ctime.
 */
package com.dorvizo.teachertools_shuzhou.common.data.dao;

import android.database.sqlite.SQLiteDatabase;

import com.dorvizo.teachertools_shuzhou.common.data.model.homework.HomeWorkCollection;
import com.dorvizo.teachertools_shuzhou.common.database.SQLiteTable;

import java.util.List;

/**
 * Saved homework reports (offline records).
 */
public class HomeWorkCollectionDao extends CollectionDao<HomeWorkCollection> {

    public static final SQLiteTable TABLE = createTable("homework_collection");

    private static HomeWorkCollectionDao sInstance;

    private HomeWorkCollectionDao() {
        super(TABLE, HomeWorkCollection.class);
    }

    /**
     * Lazy singleton, created on the first call under the class lock.
     */
    public static synchronized HomeWorkCollectionDao getInstance() {
        if (sInstance == null) {
            sInstance = new HomeWorkCollectionDao();
        }
        return sInstance;
    }

    public void insertCollection(SQLiteDatabase db, HomeWorkCollection collection) {
        insert(db, collection.getCtime(), collection);
    }

    public List<HomeWorkCollection> getCollections(SQLiteDatabase db) {
        return query(db);
    }

    /**
     * Matches on ctime only, so two reports saved with the same ctime would both be removed.
     */
    public void deleteCollection(SQLiteDatabase db, HomeWorkCollection collection) {
        delete(db, collection.getCtime());
    }
}
