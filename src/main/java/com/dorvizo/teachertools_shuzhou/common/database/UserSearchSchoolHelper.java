/*
 * Defines the search_school_history table in its own database file and creates it on first open.
 * The column name constants are shared with the manager class, which builds its inserts, deletes
 * and queries from them, so renaming one here changes both the schema and those queries. The
 * schema is at version 1 and onUpgrade does nothing, so a table change needs a version bump and
 * upgrade steps.
 */
package com.dorvizo.teachertools_shuzhou.common.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class UserSearchSchoolHelper extends SQLiteOpenHelper {

    private static final String TEXT_TYPE = " TEXT";
    private static final String INTEGER_TYPE = " INTEGER";
    /**
     * On insert this fills add_time with the local time as text in the form YYYY-MM-DD HH:MM:SS.
     * That text sorts in time order, so ordering by this column gives newest or oldest first. Two
     * inserts in the same second get equal values.
     */
    private static final String DATE_AUTO = " TIMESTAMP default (datetime('now', 'localtime'))";
    private static final String COMMA_SEP = ",";
    public static final String DATABASE_NAME = "kouyu100_user.db";
    public static final int DATABASE_VERSON = 1;
    public static final String TABLE_NAME = "search_school_history";
    private Context context;

    // Table columns
    public static final String _ID = "_id";
    public static final String COLUMN_NAME_SCHOOL_ID = "school_id";
    public static final String COLUMN_NAME_SCHOOL_NAME = "school_name";
    public static final String COLUMN_NAME_SCHOOL_URL = "school_url";
    public static final String COLUMN_NAME_SCHOOL_TYPE = "school_type";
    public static final String COLUMN_NAME_PROVINCE_ID = "province_id";
    public static final String COLUMN_NAME_CITY_ID = "city_id";
    public static final String COLUMN_NAME_DISTRICT_ID = "district_id";
    public static final String COLUMN_NAME_PROVINCE_NAME = "province_name";
    public static final String COLUMN_NAME_CITY_NAME = "city_name";
    public static final String COLUMN_NAME_DISTRICT_NAME = "district_name";
    public static final String COLUMN_NAME_USER_ID = "user_id";
    public static final String COLUMN_NAME_ADD_TIME = "add_time";

    public UserSearchSchoolHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSON);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Each type constant starts with a space, so the pieces join as school_id TEXT,school_name
        // TEXT and so on. The _id primary key counts up by itself.
        db.execSQL("create table " + TABLE_NAME + "(" + _ID + " integer primary key autoincrement" + COMMA_SEP
                + COLUMN_NAME_SCHOOL_ID + TEXT_TYPE + COMMA_SEP + COLUMN_NAME_SCHOOL_NAME + TEXT_TYPE
                + COMMA_SEP + COLUMN_NAME_SCHOOL_URL + TEXT_TYPE + COMMA_SEP + COLUMN_NAME_SCHOOL_TYPE + INTEGER_TYPE
                + COMMA_SEP + COLUMN_NAME_PROVINCE_ID + INTEGER_TYPE + COMMA_SEP + COLUMN_NAME_CITY_ID + INTEGER_TYPE
                + COMMA_SEP + COLUMN_NAME_DISTRICT_ID + INTEGER_TYPE + COMMA_SEP + COLUMN_NAME_PROVINCE_NAME + TEXT_TYPE
                + COMMA_SEP + COLUMN_NAME_CITY_NAME + TEXT_TYPE + COMMA_SEP + COLUMN_NAME_DISTRICT_NAME + TEXT_TYPE + COMMA_SEP
                + COLUMN_NAME_USER_ID + TEXT_TYPE + COMMA_SEP  + COLUMN_NAME_ADD_TIME + DATE_AUTO + ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

}
