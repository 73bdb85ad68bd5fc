/*
 * Adapter for the download manager list: notifyDataSetChanged copies the helper's active tasks
 * into the fragment's taskList, and getView draws one row per entry with title, icon, size, speed,
 * progress bars and start/pause buttons. Rows are recycled through a TaskViewHolder kept as the
 * view's tag, and each button carries its TaskInfo as a tag so that the fragment, the one click
 * listener for all buttons, can tell which task was clicked. getItem and getItemId return null and
 * 0, so callers read taskList directly.
 */
package cn.elreza.gamebox.app.manager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.elreza.gamebox.R;
import cn.elreza.gamebox.data.GameTaskInfo;
import cn.elreza.lib.de.TaskInfo;

import java.util.List;

/** 下载任务列表. */
final class TaskListAdapter extends BaseAdapter {

    final DownloadListFragment fragment;
    /**
     * Built once from the constructor's context and reused for every row that has to be inflated.
     */
    private LayoutInflater inflater;

    public TaskListAdapter(DownloadListFragment fragment, Context mContext) {
        this.fragment = fragment;
        this.inflater = LayoutInflater.from(mContext);
    }

    @Override
    public final int getCount() {
        // A null list counts as empty, giving a list with no rows.
        return this.fragment.taskList != null ? this.fragment.taskList.size() : 0;
    }

    @Override
    public final Object getItem(int position) {
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        TaskViewHolder holder = null;
        if (convertView == null) {
            // Only fresh rows are inflated and wired; a recycled row takes its holder from the
            // tag, and the listeners set here stay on its views.
            convertView = this.inflater.inflate(R.layout.download_mgr_item, null);
            holder = new TaskViewHolder(this);
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.sizeText = (TextView) convertView.findViewById(R.id.filesize);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progress);
            holder.miniProgressBar = (ProgressBar) convertView.findViewById(R.id.mini_progress);
            holder.speedText = (TextView) convertView.findViewById(R.id.speed);
            holder.startButton = (TextView) convertView.findViewById(R.id.btnstart);
            holder.pauseButton = (TextView) convertView.findViewById(R.id.btnpause);
            // One listener for every row; the fragment tells rows apart by the TaskInfo set on
            // each button's tag further down.
            holder.startButton.setOnClickListener(this.fragment);
            holder.pauseButton.setOnClickListener(this.fragment);
            convertView.setTag(holder);
        } else {
            holder = (TaskViewHolder) convertView.getTag();
        }
        if (this.fragment.taskList != null) {
            TaskInfo task = (TaskInfo) this.fragment.taskList.get(position);
            if (task != null) {
                // The cast requires extra to be a GameTaskInfo or null; when it is null, the title
                // and icon are not set.
                GameTaskInfo gameInfo = (GameTaskInfo) task.extra;
                if (gameInfo != null) {
                    holder.title.setText(gameInfo.mGameName);

                    // Icon order: a remote image URL first, then the drawable used when
                    // isMame4droid() is true, then the generic default icon.
                    if (gameInfo.mImageUrl != null) {
                        this.fragment.imageLoader.displayImage(gameInfo.mImageUrl, holder.icon, this.fragment.imageOptions);
                    } else if (gameInfo.isMame4droid()) {
                        holder.icon.setImageResource(R.drawable.default_mame4droid);
                    } else {
                        // a load still pending for the reused row would draw over the default
                        this.fragment.imageLoader.cancelDisplayTask(holder.icon);
                        holder.icon.setImageResource(R.drawable.default_game_icon);
                    }
                }

                // Thresholds: up to 1000 shows bytes, up to 1024000 shows kilobytes, and larger
                // values show megabytes; for example 1001 gives "1.0K", 1500 gives "1.5K" and
                // 3145728 gives "3.0M".
                if (task.fileSize <= 1000) {
                    holder.sizeText.setText(task.fileSize + "B");
                } else if (task.fileSize <= 1024000) { //大于1M的都显示为M
                    holder.sizeText.setText(String.format("%.1fK", task.fileSize / 1024.0));
                } else {
                    holder.sizeText.setText(String.format("%.1fM", task.fileSize / 1024 / 1024.0));
                }

                // A size of zero or less means the total is not yet known; this also keeps the
                // division below from dividing by zero.
                if (task.fileSize > 0) {
                    // Progress is scaled to the bar's own maximum, multiplying before dividing:
                    // with a max of 100, 512 of 2048 bytes gives 25.
                    int g = (int) (holder.progressBar.getMax() * task.downloadedSize / task.fileSize);
                    holder.progressBar.setProgress(g);
                    holder.miniProgressBar.setProgress(g);
                    // Speed uses the same thresholds as size, with "/s" appended; for example 2048
                    // gives "2.0K/s".
                    if (task.mDownloadSpeed <= 1000) {
                        holder.speedText.setText(task.mDownloadSpeed + "B/s");
                    } else if (task.mDownloadSpeed <= 1024000) { //大于1M的都显示为M
                        holder.speedText.setText(String.format("%.1fK/s", task.mDownloadSpeed / 1024.0));
                    } else {
                        holder.speedText.setText(String.format("%.1fM/s", task.mDownloadSpeed / 1024 / 1024.0));
                    }
                } else {
                    // With an unknown size, the row shows a preparing text and both bars empty
                    // until a size arrives.
                    holder.speedText.setText("准备中");
                    holder.progressBar.setProgress(0);
                    holder.miniProgressBar.setProgress(0);
                }
                // Runs after the size and speed block, so states 0 and 2 replace the speed text
                // and state 0 also empties both bars; any other state leaves the button and bar
                // visibility as the recycled row had it.
                switch (task.mTaskState) {
                    case 0:
                        holder.startButton.setVisibility(View.VISIBLE);
                        holder.pauseButton.setVisibility(View.INVISIBLE);
                        holder.speedText.setText("等待中");
                        holder.progressBar.setProgress(0);
                        holder.miniProgressBar.setProgress(0);
                        break;
                    case 1:
                        holder.progressBar.setVisibility(View.VISIBLE);
                        holder.miniProgressBar.setVisibility(View.GONE);
                        holder.startButton.setVisibility(View.VISIBLE);
                        holder.pauseButton.setVisibility(View.INVISIBLE);

                        // Called every time a state-1 row is drawn, so one redraw can call it once
                        // per running row.
                        this.fragment.downloadHelper.notifyRunning();
                        break;
                    case 2:
                        holder.progressBar.setVisibility(View.GONE);
                        holder.miniProgressBar.setVisibility(View.VISIBLE);
                        holder.startButton.setVisibility(View.INVISIBLE);
                        holder.pauseButton.setVisibility(View.VISIBLE);
                        holder.speedText.setText("已暂停");
                        break;
                    default:
                        break;
                }

                // Tags are set again on every bind so that a recycled row's buttons point at this
                // row's task and not at an earlier one.
                holder.startButton.setTag(task);
                holder.pauseButton.setTag(task);
            }
        }
        return convertView;
    }

    @Override
    public final void notifyDataSetChanged() {
        // The helper's list is locked while it is copied, so the copy does not interleave with
        // other code that synchronizes on that same list; taskList is replaced in full each time.
        List<TaskInfo> infos = this.fragment.downloadHelper.getActiveTasks();
        synchronized (infos) {
            this.fragment.taskList.clear();
            this.fragment.taskList.addAll(infos);
        }
        // Called after the copy so that the ListView reads the new count from getCount.
        super.notifyDataSetChanged();
    }
}
