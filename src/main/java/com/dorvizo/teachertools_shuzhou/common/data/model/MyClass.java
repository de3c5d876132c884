package com.dorvizo.teachertools_shuzhou.common.data.model;

/**
 * A class of the teacher, an element of MyClassResult's info. classType "1" is an ordinary class,
 * any other value a social class.
 */
public class MyClass {

    private int id;
    private String name;
    private String classType;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getClassType() {
        return classType;
    }

    public void setClassType(String classType) {
        this.classType = classType;
    }
}
