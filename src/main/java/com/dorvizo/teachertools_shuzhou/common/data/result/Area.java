package com.dorvizo.teachertools_shuzhou.common.data.result;

/**
 * A district of a city, an element of AreaResult's info.
 */
public class Area {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
