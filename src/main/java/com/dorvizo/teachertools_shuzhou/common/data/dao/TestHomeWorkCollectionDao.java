/*
 * Singleton access to the saved test reports table through CollectionDao. Each report is inserted
 * with its save time (ctime) handed to the inherited insert alongside the object, and the whole
 * list is read back with query.
 */
package com.dorvizo.teachertools_shuzhou.common.data.dao;

import android.database.sqlite.SQLiteDatabase;

import com.dorvizo.teachertools_shuzhou.common.data.model.homework.TestHomeWorkCollection;
import com.dorvizo.teachertools_shuzhou.common.database.SQLiteTable;

import java.util.List;

/**
 * Saved test reports (offline records).
 */
public class TestHomeWorkCollectionDao extends CollectionDao<TestHomeWorkCollection> {

    public static final SQLiteTable TABLE = createTable("test_homework_collection");

    private static TestHomeWorkCollectionDao sInstance;

    private TestHomeWorkCollectionDao() {
        super(TABLE, TestHomeWorkCollection.class);
    }

    /**
     * Synchronized so concurrent first calls still share a single instance.
     */
    public static synchronized TestHomeWorkCollectionDao getInstance() {
        if (sInstance == null) {
            sInstance = new TestHomeWorkCollectionDao();
        }
        return sInstance;
    }

    /**
     * Set the collection's ctime before calling, since it is passed as the row's time argument; an
     * unset ctime passes 0.
     */
    public void insertCollection(SQLiteDatabase db, TestHomeWorkCollection collection) {
        insert(db, collection.getCtime(), collection);
    }

    public List<TestHomeWorkCollection> getCollections(SQLiteDatabase db) {
        return query(db);
    }
}
