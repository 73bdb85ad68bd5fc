/*
 * Callback reporting a task update as a message id, an argument and the task; DownloadService
 * posts all three as a Message.
 */
package cn.elreza.lib.de;

public interface DownloadListener2 {
    public void onTaskUpdate(int msgId, int arg1, TaskInfo taskInfo);
}
