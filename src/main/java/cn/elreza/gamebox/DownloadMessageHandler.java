/*
 * Routes messages from the download service by their what code, either to the helper's listener
 * alone or, for codes 104, 105 and 112, through the helper's notifier first and then to the
 * listener. It reads the helper's listener, notifier and downloadService fields. When a finished
 * download is the emulator apk, it unpacks the emulator files and deletes that task from the
 * service before notifying.
 */
package cn.elreza.gamebox;

import android.os.Message;

import cn.elreza.game.util.EmulatorManager;
import cn.elreza.gamebox.data.GameTaskInfo;
import cn.elreza.lib.de.TaskInfo;
import cn.elreza.lib.util.MessageCallback;

import java.util.List;

final class DownloadMessageHandler implements MessageCallback {
    final DownloadHelper helper;

    DownloadMessageHandler(DownloadHelper helper) {
        this.helper = helper;
    }

    @Override // cn.elreza.lib.util.MessageCallback
    public final void onMessage(Message msg) {
        // A what code not listed here is ignored.
        switch (msg.what) {
            case 7:
                this.helper.listener.onTasksCleared();
                break;
            case 101:
                this.helper.listener.onUpdateDownloadingTasks((List) msg.obj);
                break;
            case 104:
                TaskInfo ti = (TaskInfo) msg.obj;
                // The message must carry a TaskInfo whose extra is a GameTaskInfo, or this cast
                // throws.
                this.helper.notifier.showNotification("游戏" + ((GameTaskInfo) ti.extra).mGameName + "添加成功", "游戏" + ((GameTaskInfo) ti.extra).mGameName + "添加成功");
                this.helper.listener.onAddTaskFinished(104, ti);
                break;
            case 105:
                TaskInfo ti2 = (TaskInfo) msg.obj;
                String titleFail = "任务创建失败";
                String messageFail = "任务创建失败,errcode = " + msg.arg1;
                // 113: the task already exists
                if (msg.arg1 == 113) {
                    titleFail = "任务已经存在";
                    messageFail = "任务已经存在";
                }
                this.helper.notifier.showNotification(titleFail, messageFail);
                this.helper.listener.onAddTaskFinished(105, ti2);
                break;
            case 112:
                TaskInfo ti3 = (TaskInfo) msg.obj;
                // arg1 holds the new task state, and only states 4 and 3 show a notification;
                // every state still reaches the listener below.
                if (msg.arg1 == 4) {
                    String message = "游戏" + ((GameTaskInfo) ti3.extra).mGameName + " 下载失败";
                    if (EmulatorManager.isEmulatorApkName(ti3.mFileName)) {
                        message = "街机高配版下载失败了，请稍候重试下载";
                    }
                    this.helper.notifier.showNotification("下载失败", message);
                } else if (msg.arg1 == 3) {
                    String message = "恭喜！游戏" + ((GameTaskInfo) ti3.extra).mGameName + " 下载成功了，您可以到管理页面查看";
                    if (EmulatorManager.isEmulatorApkName(ti3.mFileName)) {
                        // Unpacking comes first, and only then is the task removed from the
                        // service by its id.
                        EmulatorManager.unpackEmulatorFiles();
                        this.helper.downloadService.deleteTask(ti3.mTaskId);
                        message = "恭喜！街机高配版下载成功了，您可以添加更多街机游戏了";
                    }
                    this.helper.notifier.showNotification("下载成功", message);
                }
                this.helper.listener.onTaskStateChanged(msg.arg1, (TaskInfo) msg.obj);
                break;
            case 1003:
                this.helper.listener.onNetworkChanged(msg.arg1);
                break;
            case 3389:
                this.helper.listener.onEngineStarted();
                break;
        }
    }
}
