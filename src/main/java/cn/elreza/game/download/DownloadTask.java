package cn.elreza.game.download;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

import cn.elreza.gamebox.data.GameInfo;

/**
 * The APK download of one recommended app: fetches its download URL into its APK file on a thread
 * of its own; a pause keeps what was fetched and a resume asks for the rest with a Range header.
 */
public final class DownloadTask implements Runnable {

	/** Bytes fetched and bytes in all; total is -1 until the server tells it. */
	public static final class Status {
		public long current;
		public long total = -1;
	}

	public final Status status = new Status();
	/** Percent done, and the same for progress bars of 100 steps. */
	public int percent;
	public int progress;

	final GameInfo game;
	final File file;
	/** The screen that shows the download hears it: the last to start it or show it. */
	public DownloadStateListener listener;
	final GameCleaner owner;
	private final Object transfer = new Object();
	/** The thread that fetches now; null while paused or done. */
	private volatile Thread worker;
	private volatile boolean completed;

	DownloadTask(GameCleaner owner, GameInfo game, File file, DownloadStateListener listener) {
		this.owner = owner;
		this.game = game;
		this.file = file;
		this.listener = listener;
	}

	public boolean isCompleted() {
		return completed;
	}

	public boolean isDownloading() {
		return worker != null;
	}

	/** Pauses a running download, resumes a paused one. */
	public synchronized void toggle() {
		if (worker != null) {
			worker = null;
		} else if (!completed) {
			worker = new Thread(this, "apk-" + game.id);
			worker.start();
		}
	}

	@Override
	public void run() {
		synchronized (transfer) {
			Thread me = Thread.currentThread();
			if (worker != me) {
				return;
			}
			int state;
			try {
				state = fetch(me);
			} catch (IOException e) {
				worker = null;
				owner.remove(this);
				file.delete();
				state = 3;
			}
			notifyState(state);
		}
	}

	private int fetch(Thread me) throws IOException {
		file.getParentFile().mkdirs();
		long have = file.length();
		HttpURLConnection connection = (HttpURLConnection) new URL(game.downloadUrl).openConnection();
		connection.setConnectTimeout(15000);
		connection.setReadTimeout(30000);
		if (have > 0) {
			connection.setRequestProperty("Range", "bytes=" + have + "-");
		}
		try {
			int code = connection.getResponseCode();
			// nothing after the file's end: the file is whole already (as an earlier run left it)
			boolean whole = code == 416 && ("bytes */" + have).equals(connection.getHeaderField("Content-Range"));
			if (code == HttpURLConnection.HTTP_OK) {
				have = 0;
			} else if (code != HttpURLConnection.HTTP_PARTIAL && !whole) {
				throw new IOException("HTTP " + code);
			}
			long length = whole ? 0 : connection.getContentLengthLong();
			status.total = length < 0 ? -1 : have + length;
			status.current = have;
			try (InputStream in = whole ? new ByteArrayInputStream(new byte[0]) : connection.getInputStream();
					RandomAccessFile out = new RandomAccessFile(file, "rw")) {
				out.setLength(have);
				out.seek(have);
				byte[] buffer = new byte[8192];
				int n;
				while (worker == me && (n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
					status.current += n;
					if (status.total > 0 && (int) (status.current * 100 / status.total) != percent) {
						percent = progress = (int) (status.current * 100 / status.total);
						notifyState(0);
					}
				}
			}
		} finally {
			connection.disconnect();
		}
		if (worker != me) {
			return 2;
		}
		if (status.current < status.total) {
			throw new IOException("connection closed at " + status.current + " of " + status.total);
		}
		status.total = status.current;
		percent = progress = 100;
		completed = true;
		worker = null;
		return 1;
	}

	private void notifyState(int state) {
		DownloadStateListener current = listener;
		if (current != null) {
			current.onAppStateChanged(state, game);
		}
	}
}
