/*
 * Ordered list of a book's TestVoiceLesson entries, read by position; getTitle returns the name of
 * the lesson at that position.
 */
package com.dorvizo.teachertools_shuzhou.common.data.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The lessons of a book in list order.
 */
public class LessonTitle {

    public List<TestVoiceLesson> titles = new ArrayList<TestVoiceLesson>();

    public void addLesson(TestVoiceLesson lesson) {
        titles.add(lesson);
    }

    public int getCount() {
        return titles.size();
    }

    /**
     * Position must be 0 to getCount()-1; anything else throws IndexOutOfBoundsException from the
     * list.
     */
    public TestVoiceLesson getLesson(int position) {
        return titles.get(position);
    }

    public String getTitle(int position) {
        return titles.get(position).name;
    }
}
