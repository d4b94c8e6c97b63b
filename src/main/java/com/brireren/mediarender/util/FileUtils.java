/*
 * Writes a string to a file as UTF-8, making missing parent folders first. Errors are logged and
 * never thrown, so the caller cannot tell whether the write succeeded.
 */
package com.brireren.mediarender.util;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

public class FileUtils {

    private static final String TAG = FileUtils.class.getSimpleName();

    /**
     * Writes text (UTF-8) to path, replacing the file and creating missing parent folders.
     */
    public static void writeFile(String path, String text) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            // The result of `mkdirs` is not checked; if it fails, opening the stream throws
            // `FileNotFoundException`, which the catch below logs.
            parent.mkdirs();
        }
        Writer writer = null;
        try {
            // Append is false, so an existing file is truncated and replaced.
            writer = new OutputStreamWriter(new FileOutputStream(file, false), "UTF-8");
            writer.write(text);
        } catch (IOException e) {
            Log.e(TAG, "writeFile " + path + ": " + e);
        } finally {
            if (writer != null) {
                try {
                    // Closing in `finally` flushes the writer and frees the stream, even when the
                    // write failed.
                    writer.close();
                } catch (IOException e) {
                    Log.e(TAG, "writeFile " + path + ": " + e);
                }
            }
        }
    }
}
