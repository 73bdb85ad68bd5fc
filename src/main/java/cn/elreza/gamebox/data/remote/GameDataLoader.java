/*
 * Loads store data over HTTP through one shared AsyncHttpClient, with one cache file per endpoint
 * under cacheDir. The cached loaders answer from the cache file when it parses. Otherwise they
 * delete it and fall back to a network request. Separately, when the device has a network and the
 * file was not last written today, they start a background download that overwrites the file for
 * the next call. XML endpoints go through XmlResultParser subclasses, the emulator-support
 * endpoint goes through JSON, and the set-rating request returns raw bytes.
 */
package cn.elreza.gamebox.data.remote;

import android.content.Context;

import cn.elreza.gamebox.xmlparser.KeywordsParser;
import cn.elreza.lib.util.Utils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.MyAsyncHttpClient;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONTokener;

public final class GameDataLoader {
    private static AsyncHttpClient httpClient = new MyAsyncHttpClient();

    private static String cacheDir = "sdcard/VSGameBox/cache";

    /**
     * 获取推荐游戏结果
     */
    public static void loadHomeRec(Context ctx, String url,
                                   ResponseCallback cb, XmlResultParser parser) {
        // The cache file name is fixed per loader while url comes from the caller, so whatever url
        // is passed is cached under this name.
        File cache = new File(cacheDir, "get_home_rec.bin");
        loadWithCache(ctx, url, cb, parser, cacheDir, "get_home_rec.bin", cache);
    }

    /**
     * 获取游戏集合
     */
    public static void loadGameSets(Context ctx, String url,
                                    ResponseCallback cb, XmlResultParser parser) {
        File cache = new File(cacheDir, "get_gamesets.bin");
        loadWithCache(ctx, url, cb, parser, cacheDir, "get_gamesets.bin", cache);
    }

    /**
     * 获取游戏类型
     */
    public static void loadGameTypes(Context ctx, String url, ResponseCallback cb, XmlResultParser parser) {
        File file = new File(cacheDir, "get_gametypes.bin");
        loadWithCache(ctx, url, cb, parser, cacheDir, "get_gametypes.bin", file);
    }

    /**
     * 游戏集评分
     */
    public static void loadEmuRank(int setId, ResponseCallback cb) {
        // Sends the set-rating request built from setId, with no Context and no cache; cb receives
        // the raw response bytes or the error.
        httpClient.get(null, ApiUrls.rateSetGameUrl(setId), null, new BinaryCallbackHandler(cb));
    }

    /**
     * 搜索热字
     */
    public static void loadHotSearch(Context ctx, ResponseCallback cb) {
        // Always fetched fresh and parsed by a new KeywordsParser, never cached.
        requestParsed(ctx, ApiUrls.hotSearchUrl(), cb, new KeywordsParser());
    }

    /**
     * 模拟器支持信息
     */
    public static void loadSupportEmuTypes(Context ctx, String url, ResponseCallback cb) {
        File cache = new File(cacheDir, "get_supportemutype.bin");
        String dir = cacheDir;
        // A negative network type counts as no connection. Only the background refresh depends on
        // it, not the first request.
        boolean hasNetwork = Utils.getNetworkType(ctx) >= 0;
        if (!cache.exists()) {
            requestJson(ctx, url, cb);
            // A missing file reports lastModified 0, whose date is never today, so a missing cache
            // is always downloaded when online.
            if (hasNetwork && isCacheStale(cache)) {
                downloadToFile(url, dir, "get_supportemutype.bin");
            }
        } else {
            readCachedJson(cache, cb, ctx, url, dir, "get_supportemutype.bin");
            if (hasNetwork && isCacheStale(cache)) {
                downloadToFile(url, dir, "get_supportemutype.bin");
            }
        }
    }

    public static void requestParsed(Context ctx,
                                     String url,
                                     ResponseCallback callback,
                                     XmlResultParser parser)
    {
        httpClient.get(ctx, url, null, new ParsedResponseHandler(parser, callback));
    }

    /**
     * On a cache hit, cb.onResult is called synchronously with status 0 before this method
     * returns. On a miss, the answer arrives later through the HTTP handler.
     */
    private static void loadWithCache(Context ctx, String url, ResponseCallback cb,
                                      XmlResultParser parser, String dir, String filename, File cacheFile) {
        boolean hasNetwork = Utils.getNetworkType(ctx) >= 0;
        if (!cacheFile.exists()) {
            requestParsed(ctx, url, cb, parser);
            if (hasNetwork && isCacheStale(cacheFile)) {
                downloadToFile(url, dir, filename);
            }
        } else {
            try {
                InputStream is = new FileInputStream(cacheFile);
                Object result = null;
                try {
                    if (parser != null) {
                        // Without a parser the result stays null, which counts as a bad cache below.
                        result = parser.parseStream(is);
                    }
                } finally {
                    is.close();
                }
                if (cb != null) {
                    // A null parse result deletes the file and asks the network instead; the
                    // callback never receives the bad data.
                    if (result == null) {
                        String path = dir + "/" + filename;
                        File f = new File(path);
                        f.delete();
                        requestParsed(ctx, url, cb, parser);
                    } else {
                        cb.onResult(0, result);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs after the read, so a stale file is still served once and replaced for the next
            // call. A file deleted above reads as date zero and is downloaded again.
            if (hasNetwork && isCacheStale(cacheFile)) {
                downloadToFile(url, dir, filename);
            }
        }
    }

    /**
     * Only the last line of the file is used, so a file holding two JSON lines answers with the
     * second. That line must start with "{" or "[" to be parsed into a JSONObject or JSONArray.
     */
    private static void readCachedJson(File cache, ResponseCallback cb, Context ctx, String url, String path, String filename) {
        String lastLine = null;
        InputStream is = null;
        try {
            is = new FileInputStream(cache);
            InputStreamReader isReader = new InputStreamReader(is, "UTF-8");
            BufferedReader reader = new BufferedReader(isReader);
            String str = null;
            while((str = reader.readLine()) != null) {
                lastLine = str;
            }
            reader.close();
            isReader.close();
            is.close();
        }catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                }
            }
        }
        // an empty or unreadable cache file is treated as invalid
        lastLine = lastLine == null ? "" : lastLine.trim();
        Object json = null;
        if (lastLine.startsWith("{") || lastLine.startsWith("[")) {
            try {
                JSONTokener tokener = new JSONTokener(lastLine);
                json = tokener.nextValue();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // An invalid cache is removed and replaced by a live JSON request, whose answer reaches cb
        // asynchronously.
        if (json == null) {
            String str = path + "/" + filename;
            File f = new File(str);
            f.delete();
            requestJson(ctx, url, cb);
        } else if (cb != null) {
            cb.onResult(0, json);
        }
    }

    /**
     * Failures are dropped: the handler forwards only success and FileSaveCallback ignores errors,
     * so the old file stays.
     */
    private static void downloadToFile(String url, String path, String filename) {
        ResponseCallback saveCb = new FileSaveCallback(path, filename);
        httpClient.get(null, url, null, new SuccessOnlyBinaryHandler(saveCb));
    }

    private static String formatDate(long millisecs) {
        Date date = new Date(millisecs) ;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        return format.format(date);
    }

    /**
     * Compares calendar days, not ages. A file written at 23:59 is stale one minute later, while
     * one written at 00:01 stays fresh until midnight. Dates use the default time zone.
     */
    private static boolean isCacheStale(File cache) {
        final String date1 = formatDate(System.currentTimeMillis());
        final String date2 = formatDate(cache.lastModified());
        return !date1.equals(date2);
    }

    private static void requestJson(Context ctx, String url, ResponseCallback callback)
    {
        httpClient.get(ctx, url, null, new JsonCallbackHandler(callback));
    }
}
