/*
 * Reads a whole text file into one string for the log reporter, through a lazily created shared
 * instance. Lines are joined with their line breaks dropped. A missing file, a read error or a
 * null context all yield an empty string, which callers treat as nothing to report.
 */
package com.tv189.pushtv.reporter;

import android.content.Context;

import com.tv189.pushtv.util.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Description: 日志上传本地日志读取
 */

public class LocalLogReader {
    private static LocalLogReader instance = null;

    /**
     * Creates the instance on the first call and returns that same one afterwards.
     */
    public static LocalLogReader getInstance() {
        if (instance == null) {
            instance = new LocalLogReader();
        }
        return instance;
    }

    public String readFile(String filename, Context context) {
        String res = "";
        StringBuffer content = new StringBuffer();
        FileInputStream inputStream = null;
        // The context is only checked for null; without one nothing is read and "" is returned.
        if (context != null) {
            try {
                File file = new File(filename);
                inputStream = new FileInputStream(file);
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader br = new BufferedReader(inputStreamReader);
                String str = null;
                while ((str = br.readLine()) != null) {
                    // readLine strips line terminators, so a file holding "a\nb" comes back as
                    // "ab".
                    content.append(str);
                }
                res = content.toString();
            } catch (FileNotFoundException e) {
                Logger.info("RePorterMessage", "no found file+" + filename);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // The stream is closed here on every path, including after a failed read. The
                // readers wrapping it are not closed separately.
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return res;
    }
}
