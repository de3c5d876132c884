package com.dorvizo.teachertools_shuzhou.common.data.model;

/**
 * A city of a province, an element of CityResult's info. checked is only the list's choice state.
 */
public class City {

    private String id;
    private String name;
    private boolean checked;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
