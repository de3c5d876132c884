package com.dorvizo.teachertools_shuzhou.common.database;

/**
 * One column of a SQLiteTable: name, type and optional options (e.g. "PRIMARY KEY"), null when
 * there are none.
 */
public final class SQLiteColumn {

    private String name;
    private String type;
    private String options;

    public SQLiteColumn(String name, String type) {
        this(name, type, null);
    }

    public SQLiteColumn(String name, String type, String options) {
        this.name = name;
        this.type = type;
        this.options = options;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getOptions() {
        return options;
    }
}
