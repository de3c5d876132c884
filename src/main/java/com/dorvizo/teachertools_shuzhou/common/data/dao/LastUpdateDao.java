/*
 * Keeps one cached server reply per picker list, keyed by name within four tables. Reads return
 * the stored content wrapped in a LastUpdate, or null when nothing is cached, and writes swap out
 * the row for that name. The change methods clear tables in dependency order, so a province change
 * empties cities, schools, and the class, book, lesson and proposition tables as well.
 */
package com.dorvizo.teachertools_shuzhou.common.data.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorvizo.teachertools_shuzhou.common.data.model.LastUpdate;
import com.dorvizo.teachertools_shuzhou.common.database.SQLiteColumn;
import com.dorvizo.teachertools_shuzhou.common.database.SQLiteTable;

/**
 * Cache of the raw server replies of the picker lists, one row per list: schools, cities,
 * propositions, and in the B_C_L table the classes, the books and the lessons of each book.
 * `name` tells the rows apart, `time` is when the reply was saved (ms).
 */
public class LastUpdateDao {

    /**
     * Each table has name, content and time columns. Classes, books and per-book lessons share
     * TABLE_BCL and differ only by name.
     */
    public static final SQLiteTable TABLE_SCHOOL = createTable("last_update_school");
    public static final SQLiteTable TABLE_BCL = createTable("last_update_B_C_L");
    public static final SQLiteTable TABLE_CITY = createTable("last_update_city");
    /**
     * Propositions live in their own table, named last_update_PRO, and a school change clears it
     * along with TABLE_BCL.
     */
    public static final SQLiteTable TABLE_BCL_P = createTable("last_update_PRO");

    private static LastUpdateDao sInstance;

    private LastUpdateDao() {
    }

    /**
     * Lazy singleton; synchronized so concurrent first calls get one instance.
     */
    public static synchronized LastUpdateDao getInstance() {
        if (sInstance == null) {
            sInstance = new LastUpdateDao();
        }
        return sInstance;
    }

    private static SQLiteTable createTable(String name) {
        return new SQLiteTable(name, new SQLiteColumn[] {
                new SQLiteColumn("name", "TEXT"),
                new SQLiteColumn("content", "TEXT"),
                new SQLiteColumn("time", "INTEGER") });
    }

    public LastUpdate getLastUpdateSchools(SQLiteDatabase db) {
        return get(db, TABLE_SCHOOL, "schools");
    }

    public LastUpdate getLastUpdateClasses(SQLiteDatabase db) {
        return get(db, TABLE_BCL, "classes");
    }

    public LastUpdate getLastUpdateBooks(SQLiteDatabase db) {
        return get(db, TABLE_BCL, "books");
    }

    /**
     * Each book has its own row, e.g. bookId 12 reads the row named lessons_12.
     */
    public LastUpdate getLastUpdateLessonss(SQLiteDatabase db, String bookId) {
        return get(db, TABLE_BCL, "lessons_" + bookId);
    }

    public LastUpdate getLastUpdateCities(SQLiteDatabase db) {
        return get(db, TABLE_CITY, "cities");
    }

    public LastUpdate getLastUpdateProposition(SQLiteDatabase db) {
        return get(db, TABLE_BCL_P, "propositions");
    }

    public void replaceSchools(SQLiteDatabase db, String content, long time) {
        replace(db, TABLE_SCHOOL, "schools", content, time);
    }

    public void replaceClasses(SQLiteDatabase db, String content, long time) {
        replace(db, TABLE_BCL, "classes", content, time);
    }

    public void replaceBooks(SQLiteDatabase db, String content, long time) {
        replace(db, TABLE_BCL, "books", content, time);
    }

    public void replaceLessons(SQLiteDatabase db, String bookId, String content, long time) {
        replace(db, TABLE_BCL, "lessons_" + bookId, content, time);
    }

    public void replaceCities(SQLiteDatabase db, String content, long time) {
        replace(db, TABLE_CITY, "cities", content, time);
    }

    public void replaceProposition(SQLiteDatabase db, String content, long time) {
        replace(db, TABLE_BCL_P, "propositions", content, time);
    }

    /**
     * Clears only the schools table; unlike onCityChanged, it leaves the class, book, lesson and
     * proposition tables as they are.
     */
    public void deleteSchools(SQLiteDatabase db) {
        clear(db, TABLE_SCHOOL);
    }

    public void deleteCities(SQLiteDatabase db) {
        clear(db, TABLE_CITY);
    }

    /**
     * The classes, books, lessons and propositions belong to the school.
     */
    public void onSchoolChanged(SQLiteDatabase db) {
        clear(db, TABLE_BCL);
        clear(db, TABLE_BCL_P);
    }

    /**
     * The schools belong to the city, and with them what belongs to the school.
     */
    public void onCityChanged(SQLiteDatabase db) {
        clear(db, TABLE_SCHOOL);
        // Chains to onSchoolChanged, so every table below the city is cleared too.
        onSchoolChanged(db);
    }

    /**
     * The cities belong to the province, and with them what belongs to the city.
     */
    public void onProviceChange(SQLiteDatabase db) {
        clear(db, TABLE_CITY);
        onCityChanged(db);
    }

    /**
     * Returns null when no row has this name; the time column is not read here.
     */
    private LastUpdate get(SQLiteDatabase db, SQLiteTable table, String name) {
        LastUpdate lastUpdate = null;
        Cursor cursor = db.rawQuery("SELECT content FROM " + table.getName() + " WHERE name = ?",
                new String[] { name });
        // Only the first matching row is used, and replace keeps at most one row per name.
        if (cursor.moveToFirst()) {
            lastUpdate = new LastUpdate(cursor.getString(0));
        }
        cursor.close();
        return lastUpdate;
    }

    private void replace(SQLiteDatabase db, SQLiteTable table, String name, String content, long time) {
        // Deleting first keeps a single row per name, so repeated saves don't pile up.
        db.execSQL("DELETE FROM " + table.getName() + " WHERE name = ?", new Object[] { name });
        db.execSQL("INSERT INTO " + table.getName() + " (name, content, time) VALUES (?, ?, ?)",
                new Object[] { name, content, time });
    }

    private void clear(SQLiteDatabase db, SQLiteTable table) {
        // There is no WHERE clause, so every row goes, e.g. clearing TABLE_BCL drops classes,
        // books and the lessons of every book.
        db.execSQL("DELETE FROM " + table.getName());
    }
}
