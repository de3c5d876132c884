package com.dorvizo.teachertools_shuzhou.common.data.model;

import java.io.Serializable;
import java.util.Map;

/**
 * A map of request parameters that can travel as an Intent extra. The map set must itself be
 * serializable (a HashMap).
 */
public class MySerializableMap implements Serializable {

    private static final long serialVersionUID = 1L;

    private Map<String, String> map;

    public Map<String, String> getMap() {
        return map;
    }

    public void setMap(Map<String, String> map) {
        this.map = map;
    }
}
