/*
 * Read-only holder for one class news item: name, content and time, all strings with getters only
 * and no setters.
 */
package com.dorvizo.teachertools_shuzhou.common.data.model.dynamics;

import java.io.Serializable;

/**
 * One class news item, an element of ClassDynamicsResult's info.
 */
public class ClassDynamics implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String content;
    private String time;

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }
}
