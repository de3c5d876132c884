/*
 * Serializable holder for one school: its id, name, server url and type, and the province, city
 * and district it lies in, each kept as a numeric id and a name. Fields are read and set only
 * through plain getters and setters with no checks. The area picker fills the region fields only
 * for a school chosen from a district's list; a school from a search or the history keeps just
 * what it came with.
 */
package com.dorvizo.teachertools_shuzhou.login.bean;

import java.io.Serializable;

/**
 * A school, an element of SchoolResult's info and a row of the school search history. id is the
 * school's domain id and url the base URL of its server.
 */
public class School implements Serializable {

    /**
     * A fixed serialVersionUID lets serialized copies be read back after compatible changes to the
     * fields.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String url;
    private int schoolType;
    /**
     * Region ids are ints; the area picker parses them from the string ids of its lists.
     */
    private int provinceId;
    private int cityId;
    private int districtId;
    private String provinceName;
    private String cityName;
    private String districtName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getSchoolType() {
        return schoolType;
    }

    public void setSchoolType(int schoolType) {
        this.schoolType = schoolType;
    }

    public int getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(int provinceId) {
        this.provinceId = provinceId;
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public int getDistrictId() {
        return districtId;
    }

    public void setDistrictId(int districtId) {
        this.districtId = districtId;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getDistrictName() {
        return districtName;
    }

    public void setDistrictName(String districtName) {
        this.districtName = districtName;
    }
}
