package cn.elreza.game.download;

import cn.elreza.gamebox.data.GameInfo;

/**
 * Hears the APK download of a recommended app, on the download's thread. States: 0 downloading
 * (progress), 1 finished, 2 paused, 3 failed (the task is dropped).
 */
public interface DownloadStateListener {

	void onAppStateChanged(int state, GameInfo gameInfo);
}
