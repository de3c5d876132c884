/*
 * Singleton access to the saved personal voice records table through CollectionDao. A record is
 * written and removed by its ctime: insertCollection passes the save time to the inherited insert,
 * and deleteCollection passes the same field to delete. A record must therefore keep the ctime it
 * was inserted with to be removed again.
 */
package com.dorvizo.teachertools_shuzhou.common.data.dao;

import android.database.sqlite.SQLiteDatabase;

import com.dorvizo.teachertools_shuzhou.common.data.model.voice.VoiceResultCollection;
import com.dorvizo.teachertools_shuzhou.common.database.SQLiteTable;

import java.util.List;

/**
 * Saved personal voice recordings (offline records).
 */
public class VoiceResultCollectionDao extends CollectionDao<VoiceResultCollection> {

    public static final SQLiteTable TABLE = createTable("voice_result_collection");

    private static VoiceResultCollectionDao sInstance;

    private VoiceResultCollectionDao() {
        super(TABLE, VoiceResultCollection.class);
    }

    /**
     * Synchronized so concurrent first calls still share a single instance.
     */
    public static synchronized VoiceResultCollectionDao getInstance() {
        if (sInstance == null) {
            sInstance = new VoiceResultCollectionDao();
        }
        return sInstance;
    }

    public void insertCollection(SQLiteDatabase db, VoiceResultCollection collection) {
        insert(db, collection.getCtime(), collection);
    }

    public List<VoiceResultCollection> getCollections(SQLiteDatabase db) {
        return query(db);
    }

    /**
     * Only the given collection's ctime selects the row; its other fields play no part.
     */
    public void deleteCollection(SQLiteDatabase db, VoiceResultCollection collection) {
        delete(db, collection.getCtime());
    }
}
