package com.tv189.pushtv.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.tv189.pushtv.bean.UpdateBean;

import java.io.File;

public class ApkInstaller {
    /**
     * The release decides: its update type and its version against the installed one.
     */
    public static boolean needsUpdate(Context context, UpdateBean bean) {
        return bean.needUpdate();
    }

    /**
     * Hands the downloaded APK to the system installer.
     */
    public static void install(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
