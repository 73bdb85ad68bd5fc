/*
 * Runs on the UI thread with the native lib dir that EmuStatusThread found, and sets
 * ActivityEmuManager's download button from it.
 */
package cn.elreza.gamebox.app.manager;

import cn.elreza.game.util.EmulatorManager;

/**
 * 根据模拟器的安装状态更新下载按钮
 */
final class EmuStatusRunnable implements Runnable {

    final EmuStatusThread thread;
    private final String installedPath;

    EmuStatusRunnable(EmuStatusThread emuStatusThread, String path) {
        thread = emuStatusThread;
        installedPath = path;
    }

    @Override
    public final void run() {
        // A non-null path means installed: the button is disabled and labelled as installed.
        // Otherwise, a downloaded APK only changes the label to downloading and leaves the button
        // enabled. With neither, the button is left unchanged.
        if (installedPath != null) {
            thread.activity.downloadButton.setEnabled(false);
            thread.activity.downloadButton.setText("已安装");
        } else {
            boolean isDownloaded = EmulatorManager.isApkDownloaded(
                thread.activity.getApplicationContext());
            if (isDownloaded) {
                thread.activity.downloadButton.setText("下载中");
            }
        }
    }

}
