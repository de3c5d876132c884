package com.dorvizo.teachertools_shuzhou.common.data.model.voice;

import java.io.Serializable;

/**
 * One recorded sentence of a student's voice: its index, text and audio URL.
 */
public class VoiceItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private int index;
    private String txt;
    private String url;

    public int getIndex() {
        return index;
    }

    public String getTxt() {
        return txt;
    }

    public String getUrl() {
        return url;
    }
}
