package com.dorvizo.teachertools_shuzhou.common.data.model;

import java.util.List;

/**
 * Reply of playListenSound: the medley's mp3 URLs in play order, and the speaker of each, in the
 * same order.
 */
public class PlayListenSound {

    private List<String> mp3Urls;
    public List<XmlInfo> xmlInfo;

    public List<String> getMp3Urls() {
        return mp3Urls;
    }
}
