/*
 * Per-row cache of views that TaskListAdapter.getView finds once and stores as the row's tag, so
 * recycled rows skip findViewById; the fields are public and are filled after construction.
 */
package cn.elreza.gamebox.app.manager;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

final class TaskViewHolder {

    final TaskListAdapter adapter;

    public ImageView icon;
    public TextView title;
    public TextView sizeText;
    public ProgressBar progressBar;
    public ProgressBar miniProgressBar;
    public TextView speedText;
    public TextView startButton;
    public TextView pauseButton;

    TaskViewHolder(TaskListAdapter adapter) {
        this.adapter = adapter;
    }
}
