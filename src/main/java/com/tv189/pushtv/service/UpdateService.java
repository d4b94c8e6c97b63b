/*
 * Downloads an APK named by the start intent and hands it to ApkInstaller. onStartCommand reads
 * the app name and URL, then prepareUpdateFile creates the target file on external storage and
 * queues an InstallInfo in pendingUpdates. Only when a new entry was queued does startDownload
 * launch a DownloadThread. That thread posts its outcome to updateHandler, which removes the entry
 * and, on success, installs the file. The queue stops a second request for the same file from
 * starting while the first is in flight.
 */
package com.tv189.pushtv.service;

import android.annotation.TargetApi;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.tv189.pushtv.bean.InstallInfo;
import com.tv189.pushtv.util.ApkInstaller;
import com.tv189.pushtv.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Description: 下载更新安装服务
 */

public class UpdateService extends Service {
    private static final String TAG = UpdateService.class.getSimpleName();
    /**
     * Requests whose download is in progress, matched by file path. onStartCommand and
     * updateHandler change it on the main thread; DownloadThread reads it once, when constructed.
     */
    private List<InstallInfo> pendingUpdates = new ArrayList<InstallInfo>();
    /**
     * Set on every start command; the success branch installs only while it is true.
     */
    private boolean updating = false;
    private String appName;
    private String url;


    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    /**
     * 启动命令
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent throws here, and the command ends without downloading.
        try {
            appName = intent.getStringExtra("Key_App_Name");
            url = intent.getStringExtra("Key_Down_Url");
        } catch (Throwable e) {
            e.printStackTrace();
            return super.onStartCommand(intent, flags, startId);
        }
        updating = true;
        //是否准备好了
        boolean result = prepareUpdateFile(appName, url);
        if (result) {
            //准备好了开始下载
            startDownload(appName, url);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 准备下载文件并加入任务队列
     */
    private boolean prepareUpdateFile(String packageName, String downloadUrl) {
        boolean result = false;
        String sdStatus = Environment.getExternalStorageState();
        // Without mounted storage, nothing is queued and false is returned.
        if (!Environment.MEDIA_MOUNTED.equals(sdStatus)) {
            // sdcard失效
        } else {
            //sd可以使用，获取sd卡路径
            File fatherDir = new File(Environment.getExternalStorageDirectory() + "/" + getPackageName() + "/");
            File installFile = new File(fatherDir + "/" + packageName + ".apk");
            if (!fatherDir.exists()) {
                fatherDir.mkdirs();
            } else {
                if (installFile.exists()) {
                    //  如果这个文件存在，删father文件
                    fatherDir.delete();
                }
            }
            // A fresh empty file is created and queued; if creating it fails, the result stays
            // false and nothing is queued.
            if (!installFile.exists()) {
                try {
                    installFile.createNewFile();
                    InstallInfo info = new InstallInfo();
                    //这个文件路径
                    info.file = installFile;
                    //包名称
                    info.packageName = packageName;
                    //下载的url
                    info.url = downloadUrl;
                    //是否已在任务队列中
                    if (!isPending(pendingUpdates, installFile)) {
                        result = true;
                        pendingUpdates.add(info);
                        Log.d(TAG, "mPendingUpdateFile size:" + pendingUpdates.size());
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
//                如果这个文件存在，使用这个文件
                if (!isPending(pendingUpdates, installFile)) {
                    result = true;
                    InstallInfo info = new InstallInfo();
                    info.file = installFile;
                    info.packageName = packageName;
                    info.url = downloadUrl;
                    pendingUpdates.add(info);
                    Log.d(TAG, "mPendingUpdateFile size:" + pendingUpdates.size());
                }
            }
        }
        return result;
    }

    /**
     * 任务队列中判断这个文件是否存在
     */
    private boolean isPending(List<InstallInfo> pendings, File file) {
        boolean ispending = false;
        for (InstallInfo pup : pendings) {
            if (pup.file.getAbsolutePath().equals(file.getAbsolutePath())) {
                ispending = true;
                break;
            }
        }
        return ispending;
    }

    /**
     * 准备好了开始下载
     */
    public void startDownload(String packageName, String downloadUrl) {
        // Must follow a successful prepareUpdateFile, because the thread takes the last queued
        // entry when it is constructed.
        DownloadThread downThread = new DownloadThread(packageName, downloadUrl);
        downThread.start();
    }

    /**
     * 下载线程
     */
    private class DownloadThread extends Thread {
        String packageName;
        String url;
        // Taken on the starting thread, right after prepareUpdateFile queued it
        InstallInfo installInfo = pendingUpdates.get(pendingUpdates.size() - 1);

        /**
         * packageName and url are stored, but run downloads using the values held in installInfo.
         */
        public DownloadThread(String packageName, String url) {
            super("DownLoadThread");
            this.packageName = packageName;
            this.url = url;
        }

        /**
         * run里面开始下载，下载好了后用handler发送下载结果信息
         */
        @Override
        public void run() {
            long result_size = 0;
            // msg.what defaults to 0, so a download of zero bytes falls into the handler's default
            // branch, like a failure.
            Message msg = new Message();
            msg.obj = installInfo;
            try {
                //返回的数据是int，，赋值给long
                result_size = downloadFile(installInfo.url, installInfo.file.getAbsolutePath());
                if (result_size > 0) {
                    msg.what = 1;
                }
                updateHandler.sendMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
                msg.what = 0;
                updateHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Created without a looper argument, so it handles messages on the thread that constructs the
     * service, the same thread that runs onStartCommand.
     */
    private final Handler updateHandler = new Handler() {
        @Override
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Log.d(TAG, "DOWN_OK");
                    if (updating) {
                        InstallInfo installInfo = (InstallInfo) msg.obj;
                        // Drops the entry the thread carried in msg.obj, so the same file can be
                        // requested again.
                        pendingUpdates.remove(installInfo);
                        String path = installInfo.file.getAbsolutePath();
                        Logger.debug("tag", "安装路径============="+path+"==="+installInfo.packageName);
                        //开始安装下载的文件
                        ApkInstaller.install(UpdateService.this, path);
                    }
                    break;
                default:
                    // A failed or empty download leaves the queue, so it can be asked for again
                    pendingUpdates.remove(msg.obj);
                    break;
            }
        }
    };

    /**
     * 下载文件
     *
     * @return 下载的字节数
     * @throws Exception
     */
    public long downloadFile(String urlString, String localFile) throws Exception {
        Log.d(TAG, "downloadUpdateFile:" + localFile + " url:" + urlString);
        URL url = new URL(urlString);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        // Both timeouts are 6,000,000 ms, which is 100 minutes.
        conn.setConnectTimeout(6000000);
        conn.setReadTimeout(6000000);
        long file_size = conn.getContentLength();
        // Any status outside 200–299, e.g. a 404 or a 302 redirect, throws; the thread then sends
        // message 0.
        int responseCode = conn.getResponseCode();
        if (responseCode >= 300 || responseCode <= 199)
            throw new Exception("fail!");
        int totalReadSize = 0;
        try (InputStream is = conn.getInputStream();
             OutputStream os = new FileOutputStream(localFile, false)) {
            byte[] buffer = new byte[1024];
            int len = 0;
            // Copies in chunks of up to 1024 bytes; e.g. a 2,500-byte body may arrive as reads of
            // 1024, 1024 and 452, giving a total of 2500.
            while ((len = is.read(buffer)) != -1) {
                os.write(buffer, 0, len);
                totalReadSize += len;
            }
        } finally {
            // The connection is closed after the streams, whether the copy finished or threw.
            conn.disconnect();
        }
        return totalReadSize;
    }
}
