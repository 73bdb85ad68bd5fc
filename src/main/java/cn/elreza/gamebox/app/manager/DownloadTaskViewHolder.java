/*
 * Caches the child views of one download row, so DownloadTaskAdapter.getView looks them up once on
 * inflation and reuses them through the row's tag.
 */
package cn.elreza.gamebox.app.manager;

import android.widget.ProgressBar;
import android.widget.TextView;

import cn.elreza.lib.cache.CacheImageView;

final class DownloadTaskViewHolder {
    public CacheImageView coverImage;
    public TextView nameText;
    public TextView sizeText;
    public ProgressBar progressBar;
    public ProgressBar smallProgressBar;
    public TextView speedText;
    public TextView startButton;
    public TextView pauseButton;
    final DownloadTaskAdapter adapter;

    DownloadTaskViewHolder(DownloadTaskAdapter downloadTaskAdapter) {
        this.adapter = downloadTaskAdapter;
    }
}
