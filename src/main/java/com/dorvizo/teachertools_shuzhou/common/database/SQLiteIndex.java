package com.dorvizo.teachertools_shuzhou.common.database;

/**
 * SQLite创建索引结构
 * 
 */
public interface SQLiteIndex {
}
