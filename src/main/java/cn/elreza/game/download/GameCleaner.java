package cn.elreza.game.download;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import cn.elreza.gamebox.data.GameInfo;
import cn.elreza.lib.util.Utils;

/**
 * The APK downloader of the recommended apps: one download task per app, kept while the
 * application runs, saving to VSGameBox/apk/ID.apk on the SD card.
 */
public final class GameCleaner {

	private static GameCleaner instance;

	private final Context context;
	private final Map<Integer, DownloadTask> tasks = new HashMap<Integer, DownloadTask>();

	private GameCleaner(Context context) {
		this.context = context;
	}

	/** The downloader of this application. */
	public static synchronized GameCleaner getInstance(Context context) {
		Context app = context.getApplicationContext();
		if (instance == null || instance.context != app) {
			instance = new GameCleaner(app);
		}
		return instance;
	}

	/** The app's download task, or null when it has none. */
	public synchronized DownloadTask getDownloadTask(GameInfo game) {
		return game == null ? null : tasks.get(game.id);
	}

	/** Starts the app's download, or pauses or resumes the one it has; the listener hears it. */
	public void download(GameInfo game, DownloadStateListener listener) {
		DownloadTask task;
		synchronized (this) {
			task = tasks.get(game.id);
			if (task == null) {
				task = new DownloadTask(this, game, apkFile(game.id), listener);
				tasks.put(game.id, task);
			}
			task.listener = listener;
		}
		task.toggle();
	}

	synchronized void remove(DownloadTask task) {
		tasks.remove(task.game.id);
	}

	private static File apkFile(int appId) {
		return new File(Utils.getSdCardPath() + "/VSGameBox/apk/" + appId + ".apk");
	}

	/**
	 * The finished APK of the app, or null when the download is not done or its file is gone;
	 * a finished download whose file is gone or cut is dropped, to be downloaded again.
	 */
	public static File getApkFile(int appId, DownloadTask task) {
		File file = apkFile(appId);
		if (task == null || !task.isCompleted() || file.length() != task.status.total) {
			if (task != null && task.isCompleted()) {
				task.owner.remove(task);
				file.delete();
			}
			return null;
		}
		return file;
	}

	public static boolean isInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
