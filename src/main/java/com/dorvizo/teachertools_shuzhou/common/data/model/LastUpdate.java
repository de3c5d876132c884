package com.dorvizo.teachertools_shuzhou.common.data.model;

/**
 * A cached server reply (raw JSON) of a picker list, as LastUpdateDao stores it.
 */
public class LastUpdate {

    private String content;

    public LastUpdate(String content) {
        this.content = content;
    }

    /**
     * An instance without content, used only as a non-null marker.
     */
    public LastUpdate(boolean marker) {
    }

    public String getContent() {
        return content;
    }
}
