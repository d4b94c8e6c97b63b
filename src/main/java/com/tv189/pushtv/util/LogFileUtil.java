/*
 * Deletes the file at a path and returns false, rather than throwing, when it is absent or cannot
 * be removed.
 */
package com.tv189.pushtv.util;

import java.io.File;

public class LogFileUtil {
    public static boolean deleteFile(String path) {
        return new File(path).delete();
    }
}
