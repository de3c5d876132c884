/*
 * Opens the teacher database file and, when the file is first made, creates its six tables: book,
 * lesson, sentence, chuanshao, file transfer and score. SQLiteOpenHelper compares the file's
 * stored schema version with DB_VERSION, calling onCreate for a new file and onUpgrade for an
 * older one, so a change to a table layout must be made on both paths. The table name constants
 * are public so other code can build queries against the same names.
 */
package com.dorvizo.teachertools_shuzhou.common.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class TeacherDBHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "other_teacher.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on the next open, passing the file's
     * stored version as oldVersion.
     */
    private static final int DB_VERSION = 3;

    public static final String BOOK_TABLE="book";
    public static final String LESSON_TABLE="lesson";
    public static final String SENTENCE_TABLE="sentence";
    public static final String CHUAN_SHAO_TABLE="chuanshao";
    public static final String FILE_TABLE="file_list_table";
    public static final String SCORE_TABLE="score_table";
	public static final String HW_TABLE="hwork";
	public static final String HOMEWORK_TABLE="homework";
	public static final String AUDIO_TABLE="student_audio";
	public static final String DOWNLOAD_LOG="download_log"; //下载日志表
    public TeacherDBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * The "if not exists" clause lets each statement run without error on a file that already has
     * the table.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // 书籍表
        db.execSQL("CREATE TABLE if not exists "+BOOK_TABLE+" (_id INTEGER PRIMARY KEY AUTOINCREMENT,count_lessons INTEGER,book_id INTEGER,book_name TEXT,book_step TEXT,book_stepall TEXT,book_paymodel  INTEGER,book_prefix TEXT,book_description TEXT,book_img TEXT,book_index INTEGER)");
        // 课程表
        db.execSQL("CREATE TABLE if not exists "+LESSON_TABLE+" (_id INTEGER PRIMARY KEY AUTOINCREMENT,status INTEGER,book_id INTEGER,lesson_id INTEGER,lesson_name TEXT, lesson_cid INTEGER,lesson_cname TEXT,lesson_packagePath TEXT, lesson_id_log INTEGER, lesson_id_upload INTEGER, lesson_id_web INTEGER,sentence_num INTEGER)");
        // 教科书句子表
        db.execSQL("CREATE TABLE if not exists "+SENTENCE_TABLE+" (_id INTEGER PRIMARY KEY AUTOINCREMENT,book_id INTEGER,lesson_id INTEGER,sentence_id INTEGER,sentence_role TEXT,sentence_type INTEGER,sentence_part TEXT,sentence_text TEXT,sentence_cntext TEXT,sentence_syl_num INTEGER)");
        //创少表
        db.execSQL("CREATE TABLE if not exists "+CHUAN_SHAO_TABLE+" (_id INTEGER PRIMARY KEY AUTOINCREMENT, cs_id INTEGER not null default 0, collection_time text, class_name text, cs_mp3_content text, chuan_shao_content text, type text not null default '', obligate1 text, obligate2 text, obligate3 text )");
        //文件传输表
        String fileSql="create table if not exists "+FILE_TABLE+" (_id integer primary key autoincrement," +
                "uri text, installDate text ,time text,fileType integer(1),className text(50)," +
                "isUpdate integer,filePath text,teacherId text,classType text,classId text,fileSize text," +
                "currentUp text,fileuploadType text,fileSizeShow text)";
        // fileuploadType and fileSizeShow are already in this declaration, so a file created at
        // version 3 never needs the ALTER steps in onUpgrade.
        db.execSQL(fileSql);
        //评分表
        String scoreSql="create table if not exists "+SCORE_TABLE+" (_id integer primary key autoincrement," +
                "teacherId text, stuAnswer text,stuCardNum text(10),stuName text(10),isUpdate integer,type integer," +
                "class text,bookName text,lessonName text,examInfo text,homeworkId text,domain text)";
        db.execSQL(scoreSql);

    }

        /**
         * A version 1 or 2 file opened at version 3 gets the two new columns. ALTER TABLE appends
         * them at the end, and existing rows read null for them.
         */
        @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // 版本更新

            if(oldVersion<=2&&newVersion==3)
            {
                // The branch matches only when the target version is exactly 3, so raising
                // DB_VERSION later needs its own step for files still at version 1 or 2.
                db.execSQL("alter table "+FILE_TABLE + " add fileuploadType text");
                db.execSQL("alter table "+FILE_TABLE + " add fileSizeShow text");
            }
    }


}
