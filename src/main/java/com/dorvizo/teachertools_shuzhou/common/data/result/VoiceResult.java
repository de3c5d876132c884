package com.dorvizo.teachertools_shuzhou.common.data.result;

import com.dorvizo.teachertools_shuzhou.common.data.model.voice.VoiceItem;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of getPersonVoice: one student's recorded voice of a lesson, sentence by sentence. The
 * lesson name carries '@' for an apostrophe.
 */
public class VoiceResult extends Result implements Serializable {

    private static final long serialVersionUID = 1L;

    private String uid;
    private String name;
    private String time;
    private String bname;
    private String lname;
    private String score;
    private List<VoiceItem> info;

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getTime() {
        return time;
    }

    public String getBname() {
        return bname;
    }

    public String getLname() {
        return lname;
    }

    public String getScore() {
        return score;
    }

    public List<VoiceItem> getInfo() {
        return info;
    }
}
