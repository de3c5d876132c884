/*
 * Opens teacher.db at schema version 4. A fresh install builds all eleven tables from the DAO
 * table definitions. An upgrade drops a fixed set of last_update tables and, for old versions up
 * to 3, creates six tables again. Each table gives its own CREATE statement through
 * getSQLToCreateTable, so this helper only chooses which tables run and in what order.
 */
package com.dorvizo.teachertools_shuzhou.common.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.dorvizo.teachertools_shuzhou.common.data.dao.ClassDynamicsCollectionDao;
import com.dorvizo.teachertools_shuzhou.common.data.dao.DirectHomeWorkCollectionDao;
import com.dorvizo.teachertools_shuzhou.common.data.dao.HomeWorkCollectionDao;
import com.dorvizo.teachertools_shuzhou.common.data.dao.LastUpdateDao;
import com.dorvizo.teachertools_shuzhou.common.data.dao.StageReportCollectionDao;
import com.dorvizo.teachertools_shuzhou.common.data.dao.TestHomeWorkCollectionDao;
import com.dorvizo.teachertools_shuzhou.common.data.dao.VoiceResultCacheDao;
import com.dorvizo.teachertools_shuzhou.common.data.dao.VoiceResultCollectionDao;
import com.dorvizo.teachertools_shuzhou.common.utils.MiscUtil;

public class DatabaseHelper extends SQLiteOpenHelper{
	private static final String DB_NAME = "teacher.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on existing databases, with their stored
     * version as oldVersion.
     */
    private static final int DB_VERSION = 4;

    public DatabaseHelper(Context context) {
    	super(context, DB_NAME, null, DB_VERSION);
    }
    private static final String TAG = MiscUtil.getTag(DatabaseHelper.class);
    
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Fresh installs create every table here in one pass, so any table added to the upgrade
		// lists below also belongs in this list.
		SQLiteTable tables[] = {
				HomeWorkCollectionDao.TABLE,
				StageReportCollectionDao.TABLE,
				ClassDynamicsCollectionDao.TABLE,
				VoiceResultCollectionDao.TABLE,
				VoiceResultCacheDao.TABLE,
				LastUpdateDao.TABLE_SCHOOL,
				LastUpdateDao.TABLE_BCL,
				LastUpdateDao.TABLE_CITY,
				TestHomeWorkCollectionDao.TABLE,
				DirectHomeWorkCollectionDao.TABLE,
				LastUpdateDao.TABLE_BCL_P
		};
		
		for (SQLiteTable table : tables) {
			String tableSql = table.getSQLToCreateTable();
			Log.d(TAG, tableSql);
			db.execSQL(tableSql);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		 // Runs on every upgrade, before the version checks: any existing table whose name matches
		 // one of the five last_update names, ignoring case, is dropped.
		 Cursor cursor= db.rawQuery("select name from sqlite_master where type='table'", null);
		 if (cursor.getCount()>0) {
				// An error stops the scan and is printed, leaving the tables not yet checked in
				// place; the cursor is still closed afterwards.
				try {
					cursor.moveToFirst();
					while (!cursor.isAfterLast()) {
						String sql = null;
						String tableName = cursor.getString(cursor.getColumnIndex("name"));
						if (tableName.equalsIgnoreCase("last_update") ||
								tableName.equalsIgnoreCase("last_update_school") ||
								tableName.equalsIgnoreCase("last_update_PRO") ||
								tableName.equalsIgnoreCase("last_update_B_C_L") ||
								tableName.equalsIgnoreCase("last_update_city")
							) {
							sql = "drop table if exists "+tableName;
							db.execSQL(sql);
						}
						cursor.moveToNext();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		 cursor.close();
		
		// Only an old version of exactly 3 takes this path. For an old version of 4 or more
		// neither branch runs, so only the drop step above applies.
		if ( newVersion>oldVersion && oldVersion == 3) {
			SQLiteTable table[]  = {LastUpdateDao.TABLE_SCHOOL,
					LastUpdateDao.TABLE_BCL,
					LastUpdateDao.TABLE_CITY,
					TestHomeWorkCollectionDao.TABLE,
					DirectHomeWorkCollectionDao.TABLE,
					LastUpdateDao.TABLE_BCL_P
					};
			
			for (SQLiteTable sqLiteTable : table) {
				String tableSql = sqLiteTable.getSQLToCreateTable();
				db.execSQL(tableSql);
			}
		}
		
		// Upgrading from 1 or 2 recreates the school, BCL and city tables, adds the test, direct and
		// proposition tables as from 3, then passes db to onProviceChange.
		if ( newVersion>oldVersion && oldVersion <= 2) {
			System.out.println("newVersion>>"+newVersion);
			System.out.println("oldVersion>>"+oldVersion);
			SQLiteTable table[]  = {LastUpdateDao.TABLE_SCHOOL,
					LastUpdateDao.TABLE_BCL,
					LastUpdateDao.TABLE_CITY,
					TestHomeWorkCollectionDao.TABLE,
					DirectHomeWorkCollectionDao.TABLE,
					LastUpdateDao.TABLE_BCL_P
					};
			for (SQLiteTable sqLiteTable : table) {
				String tableSql = sqLiteTable.getSQLToCreateTable();
				db.execSQL(tableSql);
			}
			// Only upgrades from 1 or 2 pass the database to LastUpdateDao, and only after the six
			// tables exist.
			LastUpdateDao.getInstance().onProviceChange(db);
		}
	}
}
