/*
 * Backs a ListView of TestVoiceBook entries using the platform single-line row layout. Each row
 * shows the book's name field, and the adapter reads the list it was given rather than a copy.
 */
package com.dorvizo.teachertools_shuzhou.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorvizo.teachertools_shuzhou.common.data.model.TestVoiceBook;

import java.util.List;

/**
 * The book list of the read-along screen: one row per book, showing its name.
 */
public class BookAdapter extends BaseAdapter {

    private Context mContext;
    private List<TestVoiceBook> mBooks;

    public BookAdapter(Context context, List<TestVoiceBook> books) {
        mContext = context;
        mBooks = books;
    }

    @Override
    public int getCount() {
        return mBooks.size();
    }

    @Override
    public TestVoiceBook getItem(int position) {
        return mBooks.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; only its text changes.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(getItem(position).name);
        return convertView;
    }
}
