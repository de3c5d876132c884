/*
 * Reads the book table once, off the UI thread, turning each stored book_id into a full
 * TestVoiceBook with DatabaseUtil.getBook on the same database handle.
 */
package com.dorvizo.teachertools_shuzhou.common.task;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.dorvizo.teachertools_shuzhou.common.data.model.TestVoiceBook;
import com.dorvizo.teachertools_shuzhou.common.utils.DatabaseUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads every book stored in other_teacher.db in the background and hands the list to
 * OnTaskFinishListener.onPackBooksFinish on the UI thread.
 */
public class PackBooksTask extends AsyncTask<Void, Void, List<TestVoiceBook>> {

    private Context mContext;
    private OnTaskFinishListener mListener;
    private SQLiteDatabase mDb;

    public PackBooksTask(Context context, OnTaskFinishListener listener, SQLiteDatabase db) {
        mContext = context;
        mListener = listener;
        mDb = db;
    }

    @Override
    protected List<TestVoiceBook> doInBackground(Void... params) {
        List<TestVoiceBook> books = new ArrayList<TestVoiceBook>();
        // Ordering by _id returns the books in the order their rows were inserted. Each row leads
        // to one more query inside getBook, so n books cost n + 1 queries.
        Cursor c = mDb.rawQuery("SELECT book_id FROM book ORDER BY _id", null);
        while (c.moveToNext()) {
            // getBook never returns null, so the list has exactly one entry per book row.
            books.add(DatabaseUtil.getBook(mDb, mContext, c.getLong(0)));
        }
        c.close();
        return books;
    }

    @Override
    protected void onPostExecute(List<TestVoiceBook> result) {
        mListener.onPackBooksFinish(result);
    }
}
