package com.dorvizo.teachertools_shuzhou.common.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dorvizo.teachertools_shuzhou.common.data.model.BookFeed;
import com.dorvizo.teachertools_shuzhou.common.data.model.LessonTitle;
import com.dorvizo.teachertools_shuzhou.common.data.model.Sentence;
import com.dorvizo.teachertools_shuzhou.common.data.model.TestVoiceBook;
import com.dorvizo.teachertools_shuzhou.common.data.model.TestVoiceLesson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Books, lessons and sentences of the read-along lessons, kept in the book, lesson and sentence
 * tables of other_teacher.db (TeacherDBHelper). Lessons are keyed by book_id and lesson_id, the
 * one-based position of the lesson in its book; lesson_id_log holds the server's lesson id.
 * <p>
 * Lesson status: -2 hidden, -1 not installed, 0 downloaded but not unpacked, 1 installed,
 * 2 download paused (also the lessons listed in a book's payStauts).
 * <p>
 * Lesson package, as DownLoadFileTask fetches it from
 * {@code getSchoolUrl() + "package/" + <server lesson id> + ".zip"} and saves it as
 * {@code <dir>/<fileName>.zip}: a zip holding, at its top level,
 * <ul>
 * <li>{@code lesson.txt}, UTF-8, one line per sentence: {@code index<TAB>text<TAB>audio file name},
 * e.g. {@code 1	Good morning.	1.mp3};</li>
 * <li>the audio files named there.</li>
 * </ul>
 * unpackPackage unpacks it into the folder {@code <dir>/<fileName>}; a sentence's audio file path
 * is stored in sentence_part.
 */
public class DatabaseUtil {

    /** The sentence list inside a lesson package. */
    private static final String SENTENCE_FILE = "lesson.txt";

    public static boolean isBookExist(SQLiteDatabase db, long bookId) {
        Cursor c = db.rawQuery("SELECT _id FROM book WHERE book_id = ?",
                new String[] { String.valueOf(bookId) });
        boolean exist = c.moveToFirst();
        c.close();
        return exist;
    }

    /**
     * Inserts the book row, or updates it when the book is stored already.
     */
    public static void updateBookTable(SQLiteDatabase db, TestVoiceBook book) {
        ContentValues values = new ContentValues();
        values.put("book_id", book.id);
        values.put("book_name", book.name);
        values.put("count_lessons", book.countLessons);
        values.put("book_step", TextUtils.join(",", book.step));
        values.put("book_stepall", TextUtils.join(",", book.stepAll));
        values.put("book_paymodel", book.payModel);
        values.put("book_prefix", book.prefix);
        values.put("book_description", book.description);
        values.put("book_img", book.image);
        if (db.update("book", values, "book_id = ?",
                new String[] { String.valueOf(book.id) }) == 0) {
            db.insert("book", null, values);
        }
    }

    /**
     * The stored book, without its lessons; a book that is not stored comes back with only its
     * id set.
     */
    public static TestVoiceBook getBook(SQLiteDatabase db, Context context, long bookId) {
        TestVoiceBook book = new TestVoiceBook();
        book.id = bookId;
        Cursor c = db.rawQuery("SELECT * FROM book WHERE book_id = ?",
                new String[] { String.valueOf(bookId) });
        if (c.moveToFirst()) {
            book.name = c.getString(c.getColumnIndex("book_name"));
            book.countLessons = c.getInt(c.getColumnIndex("count_lessons"));
            book.payModel = c.getInt(c.getColumnIndex("book_paymodel"));
            book.prefix = c.getString(c.getColumnIndex("book_prefix"));
            book.description = c.getString(c.getColumnIndex("book_description"));
            book.image = c.getString(c.getColumnIndex("book_img"));
            addIds(book.step, c.getString(c.getColumnIndex("book_step")));
            addIds(book.stepAll, c.getString(c.getColumnIndex("book_stepall")));
        }
        c.close();
        return book;
    }

    private static void addIds(List<Integer> list, String ids) {
        if (!TextUtils.isEmpty(ids)) {
            for (String id : ids.split(",")) {
                list.add(Integer.parseInt(id));
            }
        }
    }

    /**
     * The stored lessons of the book, in lesson order.
     */
    public static LessonTitle getLessonsTitlesOfBook(SQLiteDatabase db, long bookId) {
        LessonTitle titles = new LessonTitle();
        Cursor c = db.rawQuery("SELECT lesson_id, lesson_name, lesson_id_log, lesson_id_upload,"
                + " status, lesson_packagePath FROM lesson WHERE book_id = ? ORDER BY lesson_id",
                new String[] { String.valueOf(bookId) });
        while (c.moveToNext()) {
            TestVoiceLesson lesson = new TestVoiceLesson();
            lesson.bookId = bookId;
            lesson.id = c.getLong(0);
            lesson.name = c.isNull(1) ? "" : c.getString(1);
            lesson.logid = c.getInt(2);
            lesson.uploadid = c.getInt(3);
            lesson.status = c.getInt(4);
            lesson.packagePath = c.getString(5);
            titles.addLesson(lesson);
        }
        c.close();
        return titles;
    }

    /**
     * Stores the lesson list of a book from the server: names and server ids of known lessons
     * are updated (their status is kept), new lessons are added as not installed.
     */
    public static void insertLessonTitleOfBook(SQLiteDatabase db, long bookId, LessonTitle titles) {
        for (TestVoiceLesson lesson : titles.titles) {
            ContentValues values = new ContentValues();
            values.put("lesson_name", lesson.name);
            values.put("lesson_id_log", lesson.logid);
            values.put("lesson_id_upload", lesson.uploadid);
            if (db.update("lesson", values, "book_id = ? AND lesson_id = ?",
                    new String[] { String.valueOf(bookId), String.valueOf(lesson.id) }) == 0) {
                values.put("book_id", bookId);
                values.put("lesson_id", lesson.id);
                values.put("status", -1);
                db.insert("lesson", null, values);
            }
        }
    }

    /**
     * The lesson's status; -1 (not installed) when the lesson is not stored.
     */
    public static int getLessonStatus(SQLiteDatabase db, long lessonId, long bookId) {
        Cursor c = db.rawQuery("SELECT status FROM lesson WHERE book_id = ? AND lesson_id = ?",
                new String[] { String.valueOf(bookId), String.valueOf(lessonId) });
        int status = c.moveToFirst() ? c.getInt(0) : -1;
        c.close();
        return status;
    }

    public static void updateLessonStatus(SQLiteDatabase db, long lessonId, long bookId, int status) {
        ContentValues values = new ContentValues();
        values.put("status", status);
        db.update("lesson", values, "book_id = ? AND lesson_id = ?",
                new String[] { String.valueOf(bookId), String.valueOf(lessonId) });
    }

    /**
     * The server's lesson id, which names the package to download; 0 when the lesson is not
     * stored.
     */
    public static long getLessonLogId(SQLiteDatabase db, int lessonId, long bookId) {
        Cursor c = db.rawQuery("SELECT lesson_id_log FROM lesson WHERE book_id = ? AND lesson_id = ?",
                new String[] { String.valueOf(bookId), String.valueOf(lessonId) });
        long logId = c.moveToFirst() ? c.getLong(0) : 0;
        c.close();
        return logId;
    }

    /**
     * True when a download of this package was broken off: DownLoadFileTask writes into
     * {@code <dir>/<fileName>.tmp} and renames it when the download is complete. The database is
     * not needed for that.
     */
    public static boolean checkBreakPointStatus(SQLiteDatabase db, String fileName, String dir) {
        return new File(dir, fileName + ".tmp").exists();
    }

    /**
     * True when the book has lessons listed as bought (status 2, see saveAllBooks' callers).
     */
    public static boolean checkBuyLessonsInBook(SQLiteDatabase db, long bookId) {
        return hasLessonWithStatus(db, bookId, 2);
    }

    /**
     * True when the book has installed lessons.
     */
    public static boolean checkDownloadLessonsOfBook(SQLiteDatabase db, long bookId) {
        return hasLessonWithStatus(db, bookId, 1);
    }

    private static boolean hasLessonWithStatus(SQLiteDatabase db, long bookId, int status) {
        Cursor c = db.rawQuery("SELECT _id FROM lesson WHERE book_id = ? AND status = ?",
                new String[] { String.valueOf(bookId), String.valueOf(status) });
        boolean has = c.moveToFirst();
        c.close();
        return has;
    }

    /**
     * Stores the books with their lessons, and the sentences of lessons that carry them.
     * A book without a name (one unpacked from a lesson package) leaves the stored book row as
     * it is. Lessons are added or updated; names and package paths are only written when given.
     */
    public static void saveAllBooks(SQLiteDatabase db, BookFeed feed) {
        for (TestVoiceBook book : feed.books) {
            if (book.name != null) {
                updateBookTable(db, book);
            }
            if (book.lessons == null) {
                continue;
            }
            for (TestVoiceLesson lesson : book.lessons) {
                ContentValues values = new ContentValues();
                values.put("status", lesson.status);
                if (lesson.name != null) {
                    values.put("lesson_name", lesson.name);
                }
                if (lesson.packagePath != null) {
                    values.put("lesson_packagePath", lesson.packagePath);
                }
                if (lesson.sentences != null) {
                    values.put("sentence_num", lesson.sentences.size());
                }
                String[] where = new String[] { String.valueOf(book.id), String.valueOf(lesson.id) };
                if (db.update("lesson", values, "book_id = ? AND lesson_id = ?", where) == 0) {
                    values.put("book_id", book.id);
                    values.put("lesson_id", lesson.id);
                    db.insert("lesson", null, values);
                }
                if (lesson.sentences != null) {
                    db.delete("sentence", "book_id = ? AND lesson_id = ?", where);
                    for (Sentence sentence : lesson.sentences) {
                        ContentValues s = new ContentValues();
                        s.put("book_id", book.id);
                        s.put("lesson_id", lesson.id);
                        s.put("sentence_id", sentence.id);
                        s.put("sentence_text", sentence.text);
                        s.put("sentence_part", sentence.audio);
                        db.insert("sentence", null, s);
                    }
                }
            }
        }
    }

    /**
     * The sentences of a lesson, in order, each with the path of its audio file.
     */
    public static List<Sentence> getSentencesOfLesson(SQLiteDatabase db, long bookId, long lessonId) {
        List<Sentence> sentences = new ArrayList<Sentence>();
        Cursor c = db.rawQuery("SELECT sentence_id, sentence_text, sentence_part FROM sentence"
                + " WHERE book_id = ? AND lesson_id = ? ORDER BY sentence_id",
                new String[] { String.valueOf(bookId), String.valueOf(lessonId) });
        while (c.moveToNext()) {
            Sentence sentence = new Sentence();
            sentence.bookId = bookId;
            sentence.lessonId = lessonId;
            sentence.id = c.getInt(0);
            sentence.text = c.getString(1);
            sentence.audio = c.getString(2);
            sentences.add(sentence);
        }
        c.close();
        return sentences;
    }

    /**
     * Unpacks {@code <dir>/<fileName>.zip} (format in the class comment) into
     * {@code unpackDir}, or into {@code <dir>/<fileName>} when unpackDir is null, and deletes
     * the zip. Returns a book holding the one lesson with its sentences (ids are left for the
     * caller to set), or null when the package cannot be read.
     */
    public static TestVoiceBook unpackPackage(String dir, String fileName, String unpackDir) {
        File zip = new File(dir, fileName + ".zip");
        File folder = unpackDir != null ? new File(unpackDir) : new File(dir, fileName);
        try {
            deleteFiles(folder);
            folder.mkdirs();
            ZipInputStream in = new ZipInputStream(new FileInputStream(zip));
            try {
                byte[] buffer = new byte[8192];
                ZipEntry entry;
                while ((entry = in.getNextEntry()) != null) {
                    File file = new File(folder, entry.getName());
                    if (entry.isDirectory()) {
                        file.mkdirs();
                        continue;
                    }
                    file.getParentFile().mkdirs();
                    OutputStream out = new FileOutputStream(file);
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                    out.close();
                }
            } finally {
                in.close();
            }

            TestVoiceLesson lesson = new TestVoiceLesson();
            lesson.packagePath = folder.getAbsolutePath();
            lesson.sentences = new ArrayList<Sentence>();
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    new FileInputStream(new File(folder, SENTENCE_FILE)), "UTF-8"));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    if (line.trim().length() == 0) {
                        continue;
                    }
                    String[] parts = line.split("\t");
                    Sentence sentence = new Sentence();
                    sentence.id = Integer.parseInt(parts[0].trim());
                    sentence.text = parts[1];
                    sentence.audio = new File(folder, parts[2].trim()).getAbsolutePath();
                    lesson.sentences.add(sentence);
                }
            } finally {
                reader.close();
            }
            zip.delete();

            TestVoiceBook book = new TestVoiceBook();
            book.lessons = new ArrayList<TestVoiceLesson>();
            book.lessons.add(lesson);
            return book;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Installs a downloaded package as the given lesson of the book, like a lesson installed
     * from the lesson list.
     */
    public static void preInstallPackage(SQLiteDatabase db, String dir, String fileName,
            long bookId, int lessonId) {
        TestVoiceBook book = unpackPackage(dir, fileName, null);
        if (book == null) {
            return;
        }
        book.id = bookId;
        for (TestVoiceLesson lesson : book.lessons) {
            lesson.bookId = bookId;
            lesson.id = lessonId;
            for (Sentence sentence : lesson.sentences) {
                sentence.bookId = bookId;
                sentence.lessonId = lessonId;
            }
        }
        BookFeed feed = new BookFeed();
        feed.addBook(book);
        saveAllBooks(db, feed);
    }

    /**
     * Removes an installed lesson: its sentences and unpacked files. The lesson stays listed as
     * not installed.
     */
    public static void deleteLesson(SQLiteDatabase db, long lessonId, long bookId) {
        String[] where = new String[] { String.valueOf(bookId), String.valueOf(lessonId) };
        Cursor c = db.rawQuery("SELECT lesson_packagePath FROM lesson WHERE book_id = ? AND lesson_id = ?",
                where);
        if (c.moveToFirst() && !c.isNull(0) && c.getString(0).length() > 0) {
            deleteFiles(new File(c.getString(0)));
        }
        c.close();
        db.delete("sentence", "book_id = ? AND lesson_id = ?", where);
        ContentValues values = new ContentValues();
        values.put("status", -1);
        values.put("lesson_packagePath", "");
        values.put("sentence_num", 0);
        db.update("lesson", values, "book_id = ? AND lesson_id = ?", where);
    }

    /**
     * Removes a book with its lessons, sentences and unpacked lesson files.
     */
    public static void deleteBook(SQLiteDatabase db, long bookId) {
        String[] where = new String[] { String.valueOf(bookId) };
        Cursor c = db.rawQuery("SELECT lesson_packagePath FROM lesson WHERE book_id = ?", where);
        while (c.moveToNext()) {
            if (!c.isNull(0) && c.getString(0).length() > 0) {
                deleteFiles(new File(c.getString(0)));
            }
        }
        c.close();
        db.delete("sentence", "book_id = ?", where);
        db.delete("lesson", "book_id = ?", where);
        db.delete("book", "book_id = ?", where);
    }

    /**
     * Deletes the books whose ids are listed, comma-separated ("" deletes nothing).
     */
    public static void deleteBookNew2(SQLiteDatabase db, String bookIds) {
        for (String id : bookIds.split(",")) {
            if (id.trim().length() > 0) {
                deleteBook(db, Long.parseLong(id.trim()));
            }
        }
    }

    private static void deleteFiles(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFiles(child);
            }
        }
        file.delete();
    }
}
