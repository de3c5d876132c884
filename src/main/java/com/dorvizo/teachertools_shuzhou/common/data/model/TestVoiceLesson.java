package com.dorvizo.teachertools_shuzhou.common.data.model;

import java.io.Serializable;
import java.util.List;

/**
 * A lesson of a read-along book. id is the lesson's one-based position in the book, logid the
 * server's lesson id; status -2 hidden, -1 not installed, 1 installed, 2 downloadable.
 */
public class TestVoiceLesson implements Serializable {

    private static final long serialVersionUID = 1L;

    public long id;
    public long bookId;
    public String name;
    public int status;
    public String packagePath;
    public long logid;
    public int uploadid;
    public List<Sentence> sentences;
}
