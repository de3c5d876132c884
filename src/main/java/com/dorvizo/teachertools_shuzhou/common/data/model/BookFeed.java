/*
 * Gathers TestVoiceBook objects in insertion order in a public list that starts empty, so callers
 * can add or read without a null check.
 */
package com.dorvizo.teachertools_shuzhou.common.data.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Books gathered to be saved together.
 */
public class BookFeed {

    public List<TestVoiceBook> books = new ArrayList<TestVoiceBook>();

    public void addBook(TestVoiceBook book) {
        books.add(book);
    }
}
