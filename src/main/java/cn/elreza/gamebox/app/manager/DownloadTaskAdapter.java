/*
 * Feeds the download task list, one row per task, showing its cover, name, size, progress, speed
 * and start or pause control. The adapter holds no data of its own. It reads owner.tasks, which
 * notifyDataSetChanged refills from the owner's downloadHelper before asking the list to redraw.
 * Rows are recycled through a DownloadTaskViewHolder kept as the view tag. The start and pause
 * buttons carry the row's TaskInfo as their tag, so the owner, acting as click listener, can tell
 * which task was pressed.
 */
package cn.elreza.gamebox.app.manager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.elreza.gamebox.R;
import cn.elreza.gamebox.data.GameTaskInfo;
import cn.elreza.lib.util.AppUtils;
import cn.elreza.lib.cache.CacheImageView;
import cn.elreza.lib.download.TaskInfo;

import java.util.List;

final class DownloadTaskAdapter extends BaseAdapter {
    final TaskListFragment owner;
    private LayoutInflater inflater;

    public DownloadTaskAdapter(TaskListFragment owner, Context context) {
        this.owner = owner;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public final int getCount() {
        AppUtils.logInfo("getCount");
        // A null task list counts as empty, so the list shows no rows.
        if (this.owner.tasks != null) {
            return this.owner.tasks.size();
        }
        return 0;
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
        DownloadTaskViewHolder downloadTaskViewHolder;
        AppUtils.logInfo("getView");
        // Child views are inflated and looked up only when no recycled row is given; the holder
        // saved with setTag lets later calls skip every findViewById.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.download_task_item, null);
            downloadTaskViewHolder = new DownloadTaskViewHolder(this);
            downloadTaskViewHolder.coverImage = (CacheImageView) convertView.findViewById(R.id.cover_image);
            downloadTaskViewHolder.coverImage.setResIdDefault(R.drawable.icon_defult);
            downloadTaskViewHolder.coverImage.setResIdError(R.drawable.icon_defult);
            downloadTaskViewHolder.coverImage.setResIdLoading(R.drawable.icon_defult);
            downloadTaskViewHolder.nameText = (TextView) convertView.findViewById(R.id.name_text);
            downloadTaskViewHolder.sizeText = (TextView) convertView.findViewById(R.id.size_text);
            downloadTaskViewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.progress);
            downloadTaskViewHolder.smallProgressBar = (ProgressBar) convertView.findViewById(R.id.small_progress);
            downloadTaskViewHolder.speedText = (TextView) convertView.findViewById(R.id.speed_text);
            downloadTaskViewHolder.startButton = (TextView) convertView.findViewById(R.id.start_button);
            downloadTaskViewHolder.pauseButton = (TextView) convertView.findViewById(R.id.pause_button);
            // The listener is attached once per inflated row, so the task a button acts on comes
            // only from the tags reset on every bind.
            downloadTaskViewHolder.startButton.setOnClickListener(this.owner);
            downloadTaskViewHolder.pauseButton.setOnClickListener(this.owner);
            convertView.setTag(downloadTaskViewHolder);
        } else {
            downloadTaskViewHolder = (DownloadTaskViewHolder) convertView.getTag();
        }
        if (this.owner.tasks != null) {
            TaskInfo info = (TaskInfo) this.owner.tasks.get(position);
            if (info != null) {
                GameTaskInfo gameTaskInfo = (GameTaskInfo) info.gameInfo;
                if (gameTaskInfo != null) {
                    downloadTaskViewHolder.nameText.setText(gameTaskInfo.mGameName);
                    // A remote image URL comes first; without one, only games for which
                    // isMame4droid is true get the bundled MAME icon, and any other game gets the
                    // default icon.
                    if (gameTaskInfo.mImageUrl != null) {
                        downloadTaskViewHolder.coverImage.loadImage(gameTaskInfo.mImageUrl, 0);
                    } else if (gameTaskInfo.isMame4droid()) {
                        downloadTaskViewHolder.coverImage.setImageResource(R.drawable.game_icon_mame);
                    } else {
                        downloadTaskViewHolder.coverImage.setImageResource(R.drawable.icon_defult);
                    }
                }
                // Sizes up to 1000 print in bytes, up to 1024000 in kilobytes with one decimal,
                // and above that in megabytes. For 5000000 bytes, the long division gives 4882,
                // and 4882 / 1024.0 is about 4.77, shown as 4.8M.
                if (info.fileSize <= 1000) {
                    downloadTaskViewHolder.sizeText.setText(info.fileSize + "B");
                } else if (info.fileSize <= 1024000) {
                    downloadTaskViewHolder.sizeText.setText(String.format("%.1fK", Double.valueOf(((double) info.fileSize) / 1024.0d)));
                } else {
                    downloadTaskViewHolder.sizeText.setText(String.format("%.1fM", Double.valueOf((info.fileSize / 1024L) / 1024.0d)));
                }
                // Progress is scaled to the bar's own max, multiplying before dividing so integer
                // division does not drop it to zero. With max 100, 250 of 1000 bytes gives 25, and
                // both bars get that value.
                if (info.fileSize > 0) {
                    int max = (int) (downloadTaskViewHolder.progressBar.getMax() * info.downloadedSize / info.fileSize);
                    downloadTaskViewHolder.progressBar.setProgress(max);
                    downloadTaskViewHolder.smallProgressBar.setProgress(max);
                    // Speed uses the same byte, K and M thresholds as the size, with a per-second
                    // suffix; 1536 becomes 1.5K/s.
                    if (info.mDownloadSpeed <= 1000) {
                        downloadTaskViewHolder.speedText.setText(info.mDownloadSpeed + "B/s");
                    } else if (info.mDownloadSpeed <= 1024000) {
                        downloadTaskViewHolder.speedText.setText(String.format("%.1fK/s", Double.valueOf(((double) info.mDownloadSpeed) / 1024.0d)));
                    } else {
                        downloadTaskViewHolder.speedText.setText(String.format("%.1fM/s", Double.valueOf((info.mDownloadSpeed / 1024) / 1024.0d)));
                    }
                } else {
                    // With no positive file size there is no ratio to compute, so a preparing text
                    // replaces the speed and both bars reset, which also keeps the division above
                    // from running on zero.
                    downloadTaskViewHolder.speedText.setText("准备中");
                    downloadTaskViewHolder.progressBar.setProgress(0);
                    downloadTaskViewHolder.smallProgressBar.setProgress(0);
                }
                // The state switch runs after the size and speed block, so its texts and resets
                // override those just set.
                switch (info.mTaskState) {
                    // State 0 shows the start button, a waiting text and empty bars, whatever has
                    // already been downloaded.
                    case 0:
                        downloadTaskViewHolder.startButton.setVisibility(View.VISIBLE);
                        downloadTaskViewHolder.pauseButton.setVisibility(View.INVISIBLE);
                        downloadTaskViewHolder.speedText.setText("等待中");
                        downloadTaskViewHolder.progressBar.setProgress(0);
                        downloadTaskViewHolder.smallProgressBar.setProgress(0);
                        break;
                    // State 1 shows the large bar and calls onTaskRunning on downloadHelper each
                    // time such a row is drawn.
                    case 1:
                        downloadTaskViewHolder.progressBar.setVisibility(View.VISIBLE);
                        downloadTaskViewHolder.smallProgressBar.setVisibility(View.GONE);
                        downloadTaskViewHolder.startButton.setVisibility(View.VISIBLE);
                        downloadTaskViewHolder.pauseButton.setVisibility(View.INVISIBLE);
                        this.owner.downloadHelper.onTaskRunning();
                        break;
                    // State 2 switches to the small bar, shows the pause button and sets a paused
                    // text.
                    case 2:
                        downloadTaskViewHolder.progressBar.setVisibility(View.GONE);
                        downloadTaskViewHolder.smallProgressBar.setVisibility(View.VISIBLE);
                        downloadTaskViewHolder.startButton.setVisibility(View.INVISIBLE);
                        downloadTaskViewHolder.pauseButton.setVisibility(View.VISIBLE);
                        downloadTaskViewHolder.speedText.setText("已暂停");
                        break;
                }
                // Tags are set on every bind because a recycled row may last have shown another
                // task.
                downloadTaskViewHolder.startButton.setTag(info);
                downloadTaskViewHolder.pauseButton.setTag(info);
            }
        }
        return convertView;
    }

    @Override
    public final void notifyDataSetChanged() {
        // The helper's list is copied into owner.tasks while holding that list's monitor, so the
        // copy does not interleave with other code synchronized on the same list.
        List taskList = this.owner.downloadHelper.getTasks();
        synchronized (taskList) {
            this.owner.tasks.clear();
            this.owner.tasks.addAll(taskList);
        }
        // The attached views are told to refresh only after the copy, and they then call getCount
        // and getView against the new contents.
        super.notifyDataSetChanged();
    }
}
