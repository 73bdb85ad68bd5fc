/*
 * Builds the addresses of the server's endpoints, most of them fixed strings. getPvcUrl and
 * getDownloadStatUrl first call loadSettings. On its first call it reads the app's version code
 * and keeps it in appVersion.
 */
package cn.elreza.gamebox.data.cache;

import android.os.Build;

import cn.elreza.gamebox.BoxApplication;
import cn.elreza.lib.util.Utils;

public final class ServerUrls {

	/**
	 * 自定义的url
	 */
	public static String customBaseUrl = null;

	public final static String getSearchUrl(final String key) {
		// When customBaseUrl is set, the key is appended straight to it in place of the default
		// search address; either way the key goes in as given.
		return customBaseUrl == null ? ("http://www.romsite.example/emugame/search?kw=" + key) : (customBaseUrl + key);
	}

	public final static String getDownloadStatUrl(final String gameId) {
		// Called only for its side effect of caching appVersion, which this address does not use.
		loadSettings();
		return "http://stat.portal.example/fcg-bin/game_download_stat.fcg?gameid="
				+ gameId;
	}

	public final static String getPgvStatUrl(final String data) {
		return "http://stat.portal.example/gen_pgv_stat.fcg?u=401&u1=" + data;
	}

	public final static String getSiteUrl() {
		return "http://www.romsite.example/";
	}

	public final static String getAppListUrl() {
		return "http://static.portal.example/appinfo/applist.html";
	}

    /**
     * 获取推荐数据的地址
     *
     * @return 数据的地址
     */
    public final static String getRecommendUrl() {
        return "http://dynamic.portal.example/recommend.xml";
    }

	public final static String getHotSearchUrl() {
		return "http://static.portal.example/emgame/scf_hotsearch.xml";
	}
	
	private static int appVersion = 0;
	
	private static int productId = 2;

	public final static String getPvcUrl()
	{
		loadSettings();
		StringBuilder builder = new StringBuilder();
		builder.append("http://dynamic.portal.example/pvc.fcg?");
		// For example productId 2 with version code 5 on SDK level 19 gives
		// pid=2&appver=5&sysver=19.
		builder.append("pid=").append(productId);
		builder.append("&appver=").append(appVersion);
		builder.append("&sysver=").append(Build.VERSION.SDK_INT);
		
		return builder.toString(); 
	}

	/**
	 * Only the first call reads the version code; later calls return at once and reuse that value.
	 */
	private static void loadSettings() {
		if (!initialized) {
			appVersion = Utils.getVersionCode(BoxApplication.getInstance());
			initialized = true;
		}
	}

	private static boolean initialized = false;

	public static final int[] iconIds = new int[] {0x7f0e0001, 0x7f0e0003, 0x7f0e0002};

	private static final int[] buttonIds = new int[] {0x7f0e0007, 0x7f0e0008, 0x7f0e0009, 0x7f0e000a, 0x7f0e000b, 0x7f0e000c};
	
}
