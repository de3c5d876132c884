package com.dorvizo.teachertools_shuzhou.common.data.model;

/**
 * A little-director proposition, an element of PropositionResult's info.
 */
public class Proposition {

    private int id;
    private String topic;

    public int getId() {
        return id;
    }

    public String getTopic() {
        return topic;
    }
}
