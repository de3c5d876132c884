package com.dorvizo.teachertools_shuzhou.common.data.model;

import java.io.Serializable;

/**
 * A sentence of a lesson.
 */
public class Sentence implements Serializable {

    private static final long serialVersionUID = 1L;

    public long bookId;
    public long lessonId;
    /** Index of the sentence in its lesson (sentence_id). */
    public int id;
    public String text;
    /** Path of the sentence's audio file in the unpacked lesson package (sentence_part). */
    public String audio;
}
