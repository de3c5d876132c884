package com.dorvizo.teachertools_shuzhou.common.data.model.homework;

import java.io.Serializable;

/**
 * One student's row of a homework report, an element of HomeWorkResult's info. enable 0 means the
 * student's voice can be played; lastReadId and readType name that recording.
 */
public class HomeWorkReport implements Serializable {

    private static final long serialVersionUID = 1L;

    private String uid;
    private String name;
    private int enable;
    private int lastReadId;
    private int readType;
    private String read_score;
    private String listen_score;

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public int getEnable() {
        return enable;
    }

    public int getLastReadId() {
        return lastReadId;
    }

    public int getReadType() {
        return readType;
    }

    public String getRead_score() {
        return read_score;
    }

    public String getListen_score() {
        return listen_score;
    }
}
