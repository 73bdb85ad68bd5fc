/*
 * Receives DownloadHelper events for ActivityEmuManager. It marks the download button as installed
 * once the emulator APK's task reaches state 3. onAddTaskFinished only defers to the superclass.
 */
package cn.elreza.gamebox.app.manager;

import cn.elreza.game.util.EmulatorManager;
import cn.elreza.gamebox.DownloadListener2;
import cn.elreza.lib.de.TaskInfo;

import com.umeng.analytics.MobclickAgent;

/**
 * 模拟器下载事件监听
 */
final class EmuDownloadListener extends DownloadListener2 {
    
    final ActivityEmuManager activity;

    EmuDownloadListener(ActivityEmuManager activityEmuManager) {
        activity = activityEmuManager;
    }

    @Override
    public final void onAddTaskFinished(int errorCode, TaskInfo taskInfo) {
        super.onAddTaskFinished(errorCode, taskInfo);
    }

    /**
     * 模拟器APK的任务状态变为3时更新按钮并上报事件
     * 
     * @param type
     * @param taskInfo
     */
    @Override
    protected final void onTaskStateChanged(int type, TaskInfo taskInfo) {
        // Only state 3 counts, and only for a file that EmulatorManager recognises as the emulator
        // APK; other tasks and states are ignored. The button is then disabled and relabelled as
        // installed, and a success event is sent to analytics.
        if (type == 3 && taskInfo != null && EmulatorManager.isEmulatorApkName(taskInfo.mFileName)) {
            activity.downloadButton.setEnabled(false);
            activity.downloadButton.setText("已安装");

            MobclickAgent.onEvent(activity, "click", "mame4droid_success");
        }
    }
}
