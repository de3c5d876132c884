/*
 * Saves and lists little-director reports in direct_homework_collection through CollectionDao.
 * Each row is keyed by the report's getCtime and holds its JSON, and getCollections returns them
 * newest first.
 */
package com.dorvizo.teachertools_shuzhou.common.data.dao;

import android.database.sqlite.SQLiteDatabase;

import com.dorvizo.teachertools_shuzhou.common.data.model.homework.DirectHomeWorkCollection;
import com.dorvizo.teachertools_shuzhou.common.database.SQLiteTable;

import java.util.List;

/**
 * Saved little-director reports (offline records).
 */
public class DirectHomeWorkCollectionDao extends CollectionDao<DirectHomeWorkCollection> {

    /**
     * Public, so code outside the DAO can reach this table's name and its ctime and content
     * columns.
     */
    public static final SQLiteTable TABLE = createTable("direct_homework_collection");

    private static DirectHomeWorkCollectionDao sInstance;

    private DirectHomeWorkCollectionDao() {
        super(TABLE, DirectHomeWorkCollection.class);
    }

    /**
     * Lazy singleton; synchronized so concurrent first calls share one instance.
     */
    public static synchronized DirectHomeWorkCollectionDao getInstance() {
        if (sInstance == null) {
            sInstance = new DirectHomeWorkCollectionDao();
        }
        return sInstance;
    }

    /**
     * getCtime is read at insert time and becomes the row's key.
     */
    public void insertCollection(SQLiteDatabase db, DirectHomeWorkCollection collection) {
        insert(db, collection.getCtime(), collection);
    }

    public List<DirectHomeWorkCollection> getCollections(SQLiteDatabase db) {
        return query(db);
    }
}
