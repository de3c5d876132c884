/*
 * Stores saved class news lists as rows of the class_dynamics_collection table through the shared
 * CollectionDao. Each collection's getCtime is its row key.
 */
package com.dorvizo.teachertools_shuzhou.common.data.dao;

import android.database.sqlite.SQLiteDatabase;

import com.dorvizo.teachertools_shuzhou.common.data.model.dynamics.ClassDynamicsCollection;
import com.dorvizo.teachertools_shuzhou.common.database.SQLiteTable;

import java.util.List;

/**
 * Saved class news lists (offline records).
 */
public class ClassDynamicsCollectionDao extends CollectionDao<ClassDynamicsCollection> {

    public static final SQLiteTable TABLE = createTable("class_dynamics_collection");

    private static ClassDynamicsCollectionDao sInstance;

    private ClassDynamicsCollectionDao() {
        super(TABLE, ClassDynamicsCollection.class);
    }

    /**
     * Lazily builds the single instance; synchronized so two threads can't each create one.
     */
    public static synchronized ClassDynamicsCollectionDao getInstance() {
        if (sInstance == null) {
            sInstance = new ClassDynamicsCollectionDao();
        }
        return sInstance;
    }

    /**
     * The collection's ctime must already be set, since it is the only key that delete later uses.
     */
    public void insertCollection(SQLiteDatabase db, ClassDynamicsCollection collection) {
        insert(db, collection.getCtime(), collection);
    }

    public List<ClassDynamicsCollection> getCollections(SQLiteDatabase db) {
        return query(db);
    }

    /**
     * Deletes by ctime alone, so every saved row with the same ctime is removed too.
     */
    public void deleteCollection(SQLiteDatabase db, ClassDynamicsCollection collection) {
        delete(db, collection.getCtime());
    }
}
