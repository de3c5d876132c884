package com.dorvizo.teachertools_shuzhou.common.data.model;

/**
 * The speaker of one medley track: name and avatar URL.
 */
public class XmlInfo {

    public String userName;
    public String userImg;
}
