/*
 * Serializable description of a read-along book and its lessons. The lessons field starts null,
 * while step and stepAll start as empty lists.
 */
package com.dorvizo.teachertools_shuzhou.common.data.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A read-along book and its lessons.
 */
public class TestVoiceBook implements Serializable {

    /**
     * Fixed, so serialized instances stay readable while the fields remain compatible.
     */
    private static final long serialVersionUID = 1L;

    public long id;
    public String name;
    public String description;
    public int countLessons;
    public int payModel;
    public String prefix;
    public String image;
    public int isProduct;
    public List<TestVoiceLesson> lessons;
    public List<Integer> step = new ArrayList<Integer>();
    public List<Integer> stepAll = new ArrayList<Integer>();
}
