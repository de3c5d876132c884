/*
 * Lazily created singleton for reading saved stage reports, built on CollectionDao with its own
 * table; it offers only reading of the stored records.
 */
package com.dorvizo.teachertools_shuzhou.common.data.dao;

import android.database.sqlite.SQLiteDatabase;

import com.dorvizo.teachertools_shuzhou.common.data.model.stagereport.StageReportCollection;
import com.dorvizo.teachertools_shuzhou.common.database.SQLiteTable;

import java.util.List;

/**
 * Saved stage reports (offline records).
 */
public class StageReportCollectionDao extends CollectionDao<StageReportCollection> {

    public static final SQLiteTable TABLE = createTable("stage_report_collection");

    private static StageReportCollectionDao sInstance;

    private StageReportCollectionDao() {
        super(TABLE, StageReportCollection.class);
    }

    /**
     * Synchronized so two threads calling this for the first time at once cannot each build an
     * instance.
     */
    public static synchronized StageReportCollectionDao getInstance() {
        if (sInstance == null) {
            sInstance = new StageReportCollectionDao();
        }
        return sInstance;
    }

    /**
     * Delegates to the inherited query with nothing but the database, so it returns the whole
     * stored list.
     */
    public List<StageReportCollection> getCollections(SQLiteDatabase db) {
        return query(db);
    }
}
