/*
 * Sorts a file into one of the LoginActivity kind flags. It guesses a MIME type, either from the
 * file's leading bytes or from its name, and then buckets that type by its prefix.
 */
package com.dorvizo.teachertools_shuzhou.common.utils;

import com.dorvizo.teachertools_shuzhou.activity.LoginActivity;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URLConnection;

/**
 * File kinds as LoginActivity.FLAG_IMAGE / FLAG_VIDEO / FLAG_AUDIO / FLAG_FILE; -1 = not supported.
 */
public class FileUtils {

    /**
     * Judges the kind by the first bytes of the file.
     */
    public static int getFileType(String path) {
        if (path == null) {
            return -1;
        }
        try {
            // guessContentTypeFromStream needs a stream that supports mark/reset, which the
            // BufferedInputStream provides.
            InputStream in = new BufferedInputStream(new FileInputStream(path));
            try {
                return getTypeByMime(URLConnection.guessContentTypeFromStream(in));
            } finally {
                in.close();
            }
        } catch (Exception e) {
            // A missing or unreadable file gives -1, the same as an unrecognised type.
            return -1;
        }
    }

    /**
     * Judges the kind by the file name's extension.
     */
    public static int getFileTypeByPostfix(String path) {
        if (path == null) {
            return -1;
        }
        // Only the name is examined; the file need not exist.
        return getTypeByMime(URLConnection.guessContentTypeFromName(path));
    }

    private static int getTypeByMime(String mime) {
        if (mime == null) {
            return -1;
        } else if (mime.startsWith("image/")) {
            return LoginActivity.FLAG_IMAGE;
        } else if (mime.startsWith("video/")) {
            return LoginActivity.FLAG_VIDEO;
        } else if (mime.startsWith("audio/")) {
            return LoginActivity.FLAG_AUDIO;
        } else if (mime.startsWith("text/") || mime.startsWith("application/")) {
            return LoginActivity.FLAG_FILE;
        }
        return -1;
    }
}
