package com.dorvizo.teachertools_shuzhou.common.data.model;

/**
 * A class medley (串烧), an element of the getListenSoundList reply. collection_time and class_name
 * are set when it is saved offline.
 */
public class EveryThingTabooModel {

    public int id;
    public String collection_time;
    public String class_name;
}
