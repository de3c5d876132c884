package com.dorvizo.teachertools_shuzhou.common.data.model.voice;

import com.dorvizo.teachertools_shuzhou.common.data.result.VoiceResult;

/**
 * A student's voice with the school, teacher and homework record it was fetched for. Saved as a
 * personal voice record (with the time it was saved, ms) or kept in the voice cache.
 */
public class VoiceResultCollection {

    private long ctime;
    private String domain;
    private String teacherId;
    private String lastReadId;
    private VoiceResult result;

    public long getCtime() {
        return ctime;
    }

    public void setCtime(long ctime) {
        this.ctime = ctime;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

    public String getLastReadId() {
        return lastReadId;
    }

    public void setLastReadId(String lastReadId) {
        this.lastReadId = lastReadId;
    }

    public VoiceResult getResult() {
        return result;
    }

    public void setResult(VoiceResult result) {
        this.result = result;
    }
}
