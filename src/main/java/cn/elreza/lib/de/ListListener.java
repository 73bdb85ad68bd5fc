/*
 * Callback that hands over the current task list whenever the list changes.
 */
package cn.elreza.lib.de;

import java.util.List;

public interface ListListener {
    public abstract void onTaskListChanged(List taskList);
}
