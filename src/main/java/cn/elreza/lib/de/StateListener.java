/*
 * Callback delivering a task's result code together with the task.
 */
package cn.elreza.lib.de;

public interface StateListener {
    public abstract void onTaskResult(int resultCode, TaskInfo taskInfo);
}
