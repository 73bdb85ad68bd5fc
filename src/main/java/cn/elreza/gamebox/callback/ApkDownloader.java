/*
 * Downloads an update package to a file and hands it to the system installer. startDownload opens
 * the target file, shows a progress dialog and runs an HttpTask on a new thread. Listener classes
 * running on that thread write bytes into outputFile and post messages to DownloadHandler, which
 * updates the dialog or finishes on the thread that built this object. Message what 0 means
 * progress and what 1 means finished, with arg1 0 for success and any other value for failure.
 * cancelDownload tears down the task, the file and the dialog, and it runs at the start of each
 * download and on each finish message.
 */
package cn.elreza.gamebox.callback;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

import cn.elreza.game.util.EmulatorManager;
import cn.elreza.lib.util.Utils;

/**
 * 新版本下载、安装APK文件管理器
 */
public class ApkDownloader {
    static final String TAG = ApkDownloader.class.getSimpleName();
    
    /** 数据连接对象 */
    HttpTask httpTask;
    /** 应用全局的context对象 */
    Context context;
    /** 下载文件的路径 */
    String filePath;
    /** 新版本对象，封装了版本信息 */
    UpdateInfo updateInfo;
    /** 显示下载进度的进度条对话框对象 */
    public ProgressDialog progressDialog;
    /** 当前的下载进度，用于与前一次下载进度比较，确定进度条刷新 */
    int lastPercent;
    /** 监听接口，目前为空 */
    DownloadListener listener;
    /** 线程处理UI更新 */
    Handler handler;
    /** 下载文件的长度 */
    long totalLength = 0;
    /** 已下载文件的长度 */
    long downloadedLength;
    /** 下载的文件内容 */
    RandomAccessFile outputFile;
    
    public ApkDownloader(Context context) {
        this.context = context;
        // The handler binds to the looper of the constructing thread, so all dialog work in
        // DownloadHandler runs on that thread.
        this.handler = new DownloadHandler(this);
    }

    /**
     * 安装下载完成的APK文件
     */
    static void setupApk(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // A file Uri with the package archive MIME type lets the system installer open it.
        // NEW_TASK is needed because the context may not be an Activity.
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @SuppressLint("NewApi")
    final void showProgressDialog() {
        // The dialog is built once and reused until cancelDownload drops it after dismissing.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setTitle("正在下载");
            String p = "正在下载 " + updateInfo.versionName
                    + " \n请稍候...";
            progressDialog.setMessage(p);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            // A maximum of 100 matches the whole-number percent computed in DownloadHandler.
            progressDialog.setMax(100);
            if (Build.VERSION.SDK_INT >= 11) {
                // On API 11 and later both the number label and the percent label are turned off,
                // leaving only the bar.
                progressDialog.setProgressNumberFormat(null);
                progressDialog.setProgressPercentFormat(null);
            }
            progressDialog.setOnKeyListener(new ProgressKeyListener(this));
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.show();
    }

    public final void startDownload(UpdateInfo data) {
        // Any earlier task, file or dialog of this instance is torn down first, so calling this
        // again restarts from zero.
        cancelDownload(false);
        this.updateInfo = data;
        
        // 初始化成员变量
        String baseDir = EmulatorManager.getVsGameBoxDir();
        // The file name is the version name plus .apk, joined straight onto the base directory
        // string.
        filePath = baseDir + updateInfo.versionName + ".apk";
        downloadedLength = 0;
        lastPercent = 0;
        
        // 对应文件不存在，则新建
        File outputDirectory = new File(filePath);
        // A failed check posts a finish with arg1 2, so the user sees the retry dialog instead of
        // a download.
        if (!isInBaseDir(baseDir, outputDirectory)) {
            handler.obtainMessage(1, 2, 0).sendToTarget();
            return;
        }
        try {
            this.outputFile = new RandomAccessFile(outputDirectory, "rw");
            // Truncating drops any longer file left by an earlier try, so the result holds only
            // the bytes from this download.
            this.outputFile.setLength(0);
        } catch (IOException e) {
            handler.obtainMessage(1, 2, 0).sendToTarget();
            return;
        }
        // 初始化进度条对话框和数据连接
        showProgressDialog();
        
        this.httpTask = new HttpTask(updateInfo.url);
        this.httpTask.setTimeouts();
        // setMethod also resets the request body, the body file and the headers to null, so it
        // must run before any of those are set.
        this.httpTask.setMethod(HttpTask.METHOD_GET);
        this.httpTask.setResponseCallback(new ResponseHeaderListener(this));  
        this.httpTask.setBytesCallback(new BodyReadListener(this));
        this.httpTask.setCompleteCallback(new CompleteListener(this));
        this.httpTask.setErrorCallback(new ErrorListener(this));
        
        // execute blocks, so it runs on its own thread, and every callback set above fires on that
        // thread.
        new Thread(new DownloadRunner(this)).start();
    }

    /**
     * 判断文件是否直接位于下载目录下
     */
    private static boolean isInBaseDir(String baseDir, File file) {
        try {
            // Appending a name and taking its parent gives the directory that a plain file name
            // joined to baseDir lands in, with or without a trailing separator. The target's
            // canonical parent must match it, so a version name with path parts fails. With
            // baseDir "/s/box/" and the name "../y", the file resolves to "/s/y.apk", whose parent
            // "/s" differs.
            File expectedDir = new File(baseDir + "x").getAbsoluteFile().getParentFile();
            File actualDir = file.getCanonicalFile().getParentFile();
            return expectedDir != null && actualDir != null
                    && actualDir.equals(expectedDir.getCanonicalFile());
        } catch (IOException e) {
            return false;
        }
    }

    public final void cancelDownload(boolean isUser) {
        // 取消所有消息响应，和网络连接
        handler.removeMessages(0);
        handler.removeMessages(1);
        if (httpTask != null) {
            httpTask.cancel();
            // The field is nulled before the file is closed; BodyReadListener relies on that order
            // to treat a write failed by this close as a cancel.
            httpTask = null;
        }
        if (outputFile != null) {
            try {
                outputFile.close();
            } catch (IOException e) {
                Utils.noop();
            }
        }
        
        // 取消进度条显示
        if (progressDialog != null && progressDialog.isShowing()) {
            // The dialog is nulled only when it was showing, and then the next showProgressDialog
            // builds a fresh one.
            progressDialog.dismiss();
            progressDialog = null;
        }
        
        // 监听接口暂无回调方法
        if (isUser && listener != null) {
            DownloadListener current = listener;
        }
    }
}
