/*
 * Builds a CREATE TABLE statement from a table name and an array of column descriptions, each
 * turned into a backquoted name, its type and any options, then joined with commas. The name,
 * columns and indices are held as given and returned as they are; the index array is kept for
 * callers but plays no part in the generated SQL.
 */
package com.dorvizo.teachertools_shuzhou.common.database;

import com.dorvizo.teachertools_shuzhou.common.utils.CollectionUtils;
import com.dorvizo.teachertools_shuzhou.common.utils.StringUtils;
import com.dorvizo.teachertools_shuzhou.common.utils.UnaryFunction;

import java.util.Arrays;

public final class SQLiteTable {

    private String name; //数据库表名称
    private SQLiteColumn[] columns; //数据库表中的列
    private SQLiteIndex[] indices; //数据库表中的索引

    public SQLiteTable(String name, SQLiteColumn[] columns) {
        this(name, columns, null);
    }

    public SQLiteTable(String name, SQLiteColumn[] columns, SQLiteIndex[] indices) {
        this.name = name;
        this.columns = columns;
        this.indices = indices;
    }

    /**
     * @return name 返回字段
     */
    public String getName() {
        return name;
    }

    /**
     * @return columns 返回字段
     */
    public SQLiteColumn[] getColumns() {
        return columns;
    }

    /**
     * @return indices 返回字段
     */
    public SQLiteIndex[] getIndices() {
        return indices;
    }

    /**
     * @return 建表的 SQL 语句
     */
    public String getSQLToCreateTable() {
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE `");
        sql.append(name);
        sql.append("` (");
        // Each column maps to a declaration such as `age` INTEGER NOT NULL when its options are
        // "NOT NULL", or `age` INTEGER when getOptions is null, and the pieces are joined with ",
        // " inside the parentheses.
        sql.append(StringUtils.join(CollectionUtils.map(Arrays.asList(columns).iterator(),
                new UnaryFunction<SQLiteColumn, String>() {
                    @Override
                    public String apply(SQLiteColumn sqLiteColumn) {
                        String declaration = "`" + sqLiteColumn.getName() + "` " + sqLiteColumn.getType();
                        if (sqLiteColumn.getOptions() != null) {
                            declaration += " " + sqLiteColumn.getOptions();
                        }
                        System.out.println("declaration>>>>>"+declaration);
                        return declaration;
                    }
                }).iterator(), ", "));
        sql.append(")");
        System.out.println("sql.toString()>>>>>"+sql.toString());
        return sql.toString();

    }
}
