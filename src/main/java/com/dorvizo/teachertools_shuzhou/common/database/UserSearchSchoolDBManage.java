/*
 * Stores and trims a history of searched schools in the search_school_history table through one
 * shared instance. getInstance builds the manager once, and every method opens its database from
 * the static helper that the constructor creates. Each method opens a handle, runs one insert,
 * delete or query, closes the handle, and catches any exception, printing its stack trace. Callers
 * therefore see a failure only as an empty list or an unchanged table.
 */
package com.dorvizo.teachertools_shuzhou.common.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorvizo.teachertools_shuzhou.login.bean.School;

import java.util.ArrayList;
import java.util.List;

public class UserSearchSchoolDBManage {
    /**
     * This field is static and so shared by every caller; it is set only by the private
     * constructor, which getInstance runs once.
     */
    private static UserSearchSchoolHelper dbHelper;
    private Context context;
    private static UserSearchSchoolDBManage dbManage;

    private UserSearchSchoolDBManage(Context context) {
        this.context = context;
        dbHelper = new UserSearchSchoolHelper(this.context);
    }

    /**
     * @param context
     * @return 单例
     */
    public static UserSearchSchoolDBManage getInstance(Context context) {
        if (dbManage == null) {
            // The application context is kept instead of the caller's, so the singleton does not
            // hold on to a short-lived screen context.
            dbManage = new UserSearchSchoolDBManage(
                    context.getApplicationContext());
        }
        return dbManage;
    }

    /**
     * @param school
     * @param userId
     */
    public void saveSchool(School school, String userId) {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(UserSearchSchoolHelper.COLUMN_NAME_SCHOOL_ID,
                    school.getId());
            values.put(UserSearchSchoolHelper.COLUMN_NAME_SCHOOL_NAME,
                    school.getName());
            values.put(UserSearchSchoolHelper.COLUMN_NAME_SCHOOL_URL,
                    school.getUrl());
            values.put(UserSearchSchoolHelper.COLUMN_NAME_SCHOOL_TYPE,
                    school.getSchoolType());
            values.put(UserSearchSchoolHelper.COLUMN_NAME_PROVINCE_ID,
                    school.getProvinceId());
            values.put(UserSearchSchoolHelper.COLUMN_NAME_CITY_ID,
                    school.getCityId());
            values.put(UserSearchSchoolHelper.COLUMN_NAME_DISTRICT_ID,
                    school.getDistrictId());
            values.put(UserSearchSchoolHelper.COLUMN_NAME_PROVINCE_NAME,
                    school.getProvinceName());
            values.put(UserSearchSchoolHelper.COLUMN_NAME_CITY_NAME,
                    school.getCityName());
            values.put(UserSearchSchoolHelper.COLUMN_NAME_DISTRICT_NAME,
                    school.getDistrictName());
            values.put(UserSearchSchoolHelper.COLUMN_NAME_USER_ID, userId);
            // add_time is not put here; the column default stamps the row with the current local
            // time, and the history ordering relies on that. Saving the same school twice gives
            // two rows.
            db.insert(UserSearchSchoolHelper.TABLE_NAME, null, values);
            // Closing is allowed because the helper reopens the database on the next
            // getWritableDatabase call.
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clearAll() {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // A null selection with null arguments deletes every row.
            db.delete(UserSearchSchoolHelper.TABLE_NAME, null, null);
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteSchool(String schoolId) {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            String selection = UserSearchSchoolHelper.COLUMN_NAME_SCHOOL_ID
                    + "=?";
            // The id is bound as an argument, so every row with this school id is removed,
            // whatever its user or time.
            String[] selectionArgs = {schoolId};
            db.delete(UserSearchSchoolHelper.TABLE_NAME, selection,
                    selectionArgs);
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteSearchHistory(int num) {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // Keeps the num newest rows by add_time and deletes the rest. The outer count check
            // does nothing when the table has num rows or fewer. Otherwise the subquery skips the
            // newest num times and returns the remaining ones. With 5 rows and num 3 it yields the
            // 4th and 5th newest times, and the rows with those times are deleted. Rows match by
            // time value, so a kept row that has the same time as a deleted one is deleted as
            // well. With num 0 every row goes.
            String deleteSQLString = "delete from "
                    + UserSearchSchoolHelper.TABLE_NAME + " where (select count("+UserSearchSchoolHelper.COLUMN_NAME_ADD_TIME+") from "+UserSearchSchoolHelper.TABLE_NAME+" )> " + num + " and "
                    + UserSearchSchoolHelper.COLUMN_NAME_ADD_TIME
                    + " in " + "(select "
                    + UserSearchSchoolHelper.COLUMN_NAME_ADD_TIME + " from "
                    + UserSearchSchoolHelper.TABLE_NAME + " order by "
                    + UserSearchSchoolHelper.COLUMN_NAME_ADD_TIME + " desc"
                    + " limit " + " (select count(" + UserSearchSchoolHelper.COLUMN_NAME_ADD_TIME + ") from "+UserSearchSchoolHelper.TABLE_NAME+")" + " offset " + num + ")";
            db.execSQL(deleteSQLString);
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param userId
     * @param dataNum
     * @return 最近的搜索记录
     */
    public List<School> getSearchSchoolHistoryByUserId(String userId, int dataNum) {
        List<School> listSchool = new ArrayList<School>();
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            // The limit is carried in the orderBy argument: dataNum 10 gives ORDER BY add_time
            // DESC LIMIT 10, so the ten newest rows come back, newest first.
            Cursor cursor = db.query(UserSearchSchoolHelper.TABLE_NAME, null, null, null, null, null,
                    UserSearchSchoolHelper.COLUMN_NAME_ADD_TIME + " " + "DESC"
                            + " " + "LIMIT" + " " + dataNum);
            if (cursor != null) {
                listSchool = new ArrayList<School>();
                while (cursor.moveToNext()) {
                    School school = new School();
                    school.setId(cursor.getString(cursor
                            .getColumnIndex(UserSearchSchoolHelper.COLUMN_NAME_SCHOOL_ID)));
                    school.setName(cursor
                            .getString(cursor
                                    .getColumnIndex(UserSearchSchoolHelper.COLUMN_NAME_SCHOOL_NAME)));
                    school.setUrl(cursor
                            .getString(cursor
                                    .getColumnIndex(UserSearchSchoolHelper.COLUMN_NAME_SCHOOL_URL)));
                    school.setSchoolType(cursor.getInt(cursor
                            .getColumnIndex(UserSearchSchoolHelper.COLUMN_NAME_SCHOOL_TYPE)));
                    school.setProvinceId(cursor.getInt(cursor
                            .getColumnIndex(UserSearchSchoolHelper.COLUMN_NAME_PROVINCE_ID)));
                    school.setCityId(cursor.getInt(cursor
                            .getColumnIndex(UserSearchSchoolHelper.COLUMN_NAME_CITY_ID)));
                    school.setDistrictId(cursor.getInt(cursor
                            .getColumnIndex(UserSearchSchoolHelper.COLUMN_NAME_DISTRICT_ID)));
                    school.setProvinceName(cursor
                            .getString(cursor
                                    .getColumnIndex(UserSearchSchoolHelper.COLUMN_NAME_PROVINCE_NAME)));
                    school.setCityName(cursor
                            .getString(cursor
                                    .getColumnIndex(UserSearchSchoolHelper.COLUMN_NAME_CITY_NAME)));
                    school.setDistrictName(cursor
                            .getString(cursor
                                    .getColumnIndex(UserSearchSchoolHelper.COLUMN_NAME_DISTRICT_NAME)));
                    listSchool.add(school);
                }
                cursor.close();
            }
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // After an exception the method still returns, holding the schools read before the
        // failure, possibly none.
        return listSchool;
    }

}
