/*
 * Loads server lists over HTTP, and three of them are backed by one-file caches in cacheDir. A
 * cached load serves the file's content to the callback, or drops a file it cannot use and asks
 * the network instead. If the file was not last written today, it then downloads the raw response
 * again in the background, so the next load reads fresh data. The app list is cached as JSON and
 * read by readCachedJson. The hot-search and source-site lists are cached as XML and parsed in
 * loadWithCache with the caller's XmlResultParser. Stat requests are sent and their answers
 * ignored.
 */
package cn.elreza.gamebox.data.cache;

import android.content.Context;

import cn.elreza.gamebox.callback.UpdateXmlHandler;
import cn.elreza.lib.util.Utils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.MyAsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONTokener;

public final class AppListLoader {

	/**
	 * A single client shared by every request here, including the background cache refreshes.
	 */
	private static AsyncHttpClient httpClient = new MyAsyncHttpClient();

	/**
	 * Directory of all three cache files; the cached loads pass it on as saveFileDir, so each
	 * download replaces the very file that was read.
	 */
	private static String cacheDir = "sdcard/VSGameBox/cache/";

	/**
	 * Formats a time in milliseconds as a calendar day in the default time zone, so two times give
	 * equal strings only on the same local day.
	 */
	private static String createDateString(long time) {
		Date date = new Date(time);
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		return dateFormat.format(date);
	}

	/**
	 * Null-tolerant close for finally blocks; a close that fails is logged, not thrown.
	 */
	private static void closeQuietly(final Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				Utils.logError("dh", "", e);
			}
		}
	}

	/**
	 * Uncached request: an UpdateXmlHandler parses the pvc response, and the result or a failure
	 * goes to callback.
	 */
	public final static void loadAppList(final Context context, final LoadCallback callback) {
		String url = ServerUrls.getPvcUrl();
		
		final XmlResultParser handler = new UpdateXmlHandler();		
		requestParsed(context, url, callback, handler);
	}

    public static void loadAppListCached(final Context context, final String url, final LoadCallback callback) {
        final String fileName = "applist.bin";
        final File cacheFile = new File(cacheDir, fileName);
        final String saveFileDir = cacheDir;
        final boolean hasNetwork = Utils.isNetworkAvailable(context);
        // With no file, the network serves the callback. A missing file has lastModified 0, which
        // formats to a day other than today, so the refresh download also runs, and a first load
        // with network sends two requests.
        if (!cacheFile.exists()) {
            // 无缓存
            requestAppList(context, url, callback);
            if (hasNetwork && isCacheStale(cacheFile)) {
                downloadBinary(url, saveFileDir, fileName);
            }
        } else {
            // 本地缓存
            readCachedJson(cacheFile, callback, context, url, saveFileDir, fileName);
            // Runs after readCachedJson, so the callback already has the cached data and the new
            // bytes are read only on the next call. If readCachedJson deleted the file, the
            // missing file counts as stale and is fetched again.
            if (hasNetwork && isCacheStale(cacheFile)) {
                downloadBinary(url, saveFileDir, fileName);
            }
        }
    }

	public static void requestParsed(final Context context, final String url, final LoadCallback callback, final XmlResultParser handler) {
		httpClient.get(context, url, null, new ObjectResponseHandler(handler, callback));
	}

	/**
	 * Same flow as loadAppListCached, but the cache is parsed as XML with handler; a null context
	 * does nothing and never calls back.
	 */
	private static void loadWithCache(final Context context, final String url, final LoadCallback callback, final XmlResultParser handler, final String cacheDir, final String fileName, final File cacheFile) {
		if (context != null) {
			final String saveFileDir = cacheDir;
			final boolean hasNetwork = Utils.isNetworkAvailable(context);
			if (!cacheFile.exists()) {
				// 无缓存
				requestParsed(context, url, callback, handler);
				if (hasNetwork && isCacheStale(cacheFile)) {
					downloadBinary(url, saveFileDir, fileName);
				}
			} else {
				// 本地缓存
				Object obj = null;
				FileInputStream fileInputStream = null;
				try {
					fileInputStream = new FileInputStream(cacheFile);
					if (handler != null) {
						obj = handler.parseStream(fileInputStream);
					}
					// With no callback the cache is parsed but neither used nor deleted.
					if (callback != null) {
						// A null result, from bad XML or a null handler, deletes the cache and
						// falls back to the network; the built path names the same file as
						// cacheFile.
						if (obj == null) {
							final StringBuilder builder = new StringBuilder();
							builder.append(cacheDir).append("/");
							builder.append(fileName);
							new File(builder.toString()).delete();
							requestParsed(context, url, callback, handler);
						} else {
							callback.onSuccess(obj);
						}
					}
				} catch (Exception e) {
					Utils.logError("dh", "", e);
					// obj is still null only when the exception came before a result; one thrown
					// from callback.onSuccess leaves obj set, so the file is kept and no second
					// request is made.
					if (callback != null && obj == null) {
						cacheFile.delete();
						requestParsed(context, url, callback, handler);
					}
				} finally {
					closeQuietly(fileInputStream);
				}

				if (hasNetwork && isCacheStale(cacheFile)) {
					downloadBinary(url, saveFileDir, fileName);
				}
			}
		}
	}

	/**
	 * Joins the file's lines without their line breaks; a read error is logged, and whatever was
	 * read so far is still parsed.
	 */
	private static void readCachedJson(final File cacheFile, final LoadCallback callback, final Context context, final String url, final String saveFileDir, final String fileName) {
		String jsonTxt = "";

		final StringBuffer buffer = new StringBuffer();
		FileInputStream fileInputStream = null;
		BufferedReader bufferedReader = null;
		try {
			fileInputStream = new FileInputStream(cacheFile);
			final InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream, "UTF-8");
			bufferedReader = new BufferedReader(inputStreamReader);
			String lineTxt = null;

			while ((lineTxt = bufferedReader.readLine()) != null) {
				buffer.append(lineTxt);
			}

			bufferedReader.close();
			inputStreamReader.close();
			fileInputStream.close();
		} catch (Exception e) {
			Utils.logError("dh", "", e);
		} finally {
			closeQuietly(bufferedReader);
			closeQuietly(fileInputStream);
		}
		jsonTxt = buffer.toString().trim();

		Object obj = null;
		// Only text that opens with { or [ is parsed, so nextValue yields a JSONObject or
		// JSONArray; an empty file or any other text leaves obj null.
		if (jsonTxt.startsWith("{") || jsonTxt.startsWith("[")) {
			try {
				obj = new JSONTokener(jsonTxt).nextValue();
			} catch (JSONException e) {
				Utils.logError("dh", "", e);
			}
		}

		// Unusable cache: delete it and ask the server, which answers through the same callback.
		if (obj == null) {
			final StringBuilder builder = new StringBuilder();
			builder.append(saveFileDir).append("/");
			builder.append(fileName);
			new File(builder.toString()).delete();

			requestAppList(context, url, callback);
		} else {
			if (callback != null) {
				callback.onSuccess(obj);
			}
		}
	}

	/**
	 * Stale means last modified on a different local day than now. A file written at 23:50 turns
	 * stale at midnight, ten minutes later, not 24 hours later.
	 */
	private static boolean isCacheStale(final File cacheFile) {
		final String todayDate = createDateString(System.currentTimeMillis());
		final String lastModDate = createDateString(cacheFile.lastModified());
		boolean result = true;
		if (todayDate.equals(lastModDate)) {
			result = false;
		}
		return result;
	}

	/**
	 * Unlike requestParsed, the answer is read as JSON and handed over as a JSONObject or
	 * JSONArray.
	 */
	private static void requestAppList(final Context context, final String url, final LoadCallback callback) {
		final JsonResponseCallback jsonHandler = new JsonResponseCallback(callback);
		httpClient.get(context, url, null, jsonHandler);
	}

	/**
	 * Cached as scf_hotsearch.bin; the handler parses both the cached file and the network answer.
	 */
	public final static void loadScfHotSearch(final Context context, final String url, final LoadCallback callback, final XmlResultParser handler) {
		final String cacheDir = AppListLoader.cacheDir;
		final String fileName = "scf_hotsearch.bin";
		final File cacheFile = new File(cacheDir, fileName);
		loadWithCache(context, url, callback, handler, cacheDir, fileName, cacheFile);
	}

	/**
	 * Fire-and-forget request: there is no context, and the answer is read and dropped, which
	 * frees the client's connection for the next request.
	 */
	public final static void sendDownloadStat(final String gameId) {
		final String url = ServerUrls.getDownloadStatUrl(gameId);
		httpClient.get(null, url, null, new AsyncHttpResponseHandler());
	}

	/**
	 * Writes the raw response bytes over saveFileDir/fileName; BinaryResponseHandler forwards only
	 * success, so a failed refresh keeps the old file.
	 */
	private static void downloadBinary(final String url, final String saveFileDir, final String fileName) {
		final LoadCallback callback = new FileSaveCallback(saveFileDir, fileName);
		httpClient.get(null, url, null, new BinaryResponseHandler(callback));
	}

	/**
	 * Appends data to the stat address as given and ignores the answer.
	 */
	public final static void sendPgvStat(final String data) {
		final String url = ServerUrls.getPgvStatUrl(data);
		httpClient.get(null, url, null, new AsyncHttpResponseHandler());
	}

	/**
	 * Same cached flow as loadScfHotSearch, under get_source_site.bin.
	 */
	public final static void loadSourceSite(final Context context, final String url, final LoadCallback callback, final XmlResultParser handler) {
		final String cacheDir = AppListLoader.cacheDir;
		final String fileName = "get_source_site.bin";
		final File cacheFile = new File(cacheDir, fileName);
		loadWithCache(context, url, callback, handler, cacheDir, fileName, cacheFile);
	}

}
