package com.dorvizo.teachertools_shuzhou.common.data.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorvizo.teachertools_shuzhou.common.data.model.voice.VoiceResultCollection;
import com.dorvizo.teachertools_shuzhou.common.data.result.VoiceResult;
import com.dorvizo.teachertools_shuzhou.common.database.SQLiteColumn;
import com.dorvizo.teachertools_shuzhou.common.database.SQLiteTable;
import com.google.gson.Gson;

/**
 * Cache of the student voices fetched for playback, keyed by school, teacher, student and
 * homework record; the voice is kept as its Gson JSON.
 */
public class VoiceResultCacheDao {

    public static final SQLiteTable TABLE = new SQLiteTable("voice_result_cache", new SQLiteColumn[] {
            new SQLiteColumn("domain", "TEXT"),
            new SQLiteColumn("teacher_id", "TEXT"),
            new SQLiteColumn("uid", "TEXT"),
            new SQLiteColumn("last_read_id", "TEXT"),
            new SQLiteColumn("content", "TEXT") });

    /**
     * Where-args in this order: domain, teacher id, uid, lastReadId.
     */
    private static final String WHERE = "domain = ? AND teacher_id = ? AND uid = ? AND last_read_id = ?";

    private static VoiceResultCacheDao sInstance;

    private final Gson mGson = new Gson();

    private VoiceResultCacheDao() {
    }

    public static synchronized VoiceResultCacheDao getInstance() {
        if (sInstance == null) {
            sInstance = new VoiceResultCacheDao();
        }
        return sInstance;
    }

    /**
     * @param args domain, teacher id, uid, lastReadId
     * @return the cached voice, or null when there is none
     */
    public VoiceResult getVoice(SQLiteDatabase db, String[] args) {
        VoiceResult voice = null;
        Cursor cursor = db.rawQuery("SELECT content FROM voice_result_cache WHERE " + WHERE, args);
        if (cursor.moveToFirst()) {
            voice = mGson.fromJson(cursor.getString(0), VoiceResult.class);
        }
        cursor.close();
        return voice;
    }

    /**
     * @param args domain, teacher id, uid, lastReadId
     */
    public void delete(SQLiteDatabase db, String[] args) {
        db.execSQL("DELETE FROM voice_result_cache WHERE " + WHERE, args);
    }

    /**
     * The uid is the voice's own (collection.getResult().getUid()).
     */
    public void cache(SQLiteDatabase db, VoiceResultCollection collection) {
        db.execSQL("INSERT INTO voice_result_cache (domain, teacher_id, uid, last_read_id, content) VALUES (?, ?, ?, ?, ?)",
                new Object[] { collection.getDomain(), collection.getTeacherId(),
                        String.valueOf(collection.getResult().getUid()), collection.getLastReadId(),
                        mGson.toJson(collection.getResult()) });
    }

    public void deleteAll(SQLiteDatabase db) {
        db.execSQL("DELETE FROM voice_result_cache");
    }
}
