/*
 * Builds the request URLs for the store's remote API. Most builders first call initParams, which
 * fills in the device model and app version once per process. They then append those as mobile and
 * version query parameters to a fixed path. The path constants are composed from baseUrl when the
 * class loads, so reassigning baseUrl later does not move them. gameTypeName and emuTypeName map
 * numeric codes to localized string resources.
 */
package cn.elreza.gamebox.data.remote;

import android.content.res.Resources;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import cn.elreza.gamebox.BoxApplication;
import cn.elreza.gamebox.R;
import cn.elreza.lib.util.DeviceUtil;
import cn.elreza.lib.util.Utils;

/**
 * 远程数据 API config
 */
public final class ApiUrls {
    /**
     * Every builder that uses mobileId or appVersion calls initParams first, so the initial values
     * are replaced before any such URL is built.
     */
    private static boolean initialized = false;
    private static String mobileId = "unknow";
    private static String appVersion = "unknow";
    private static String baseUrl = "http://files.example";

    /**
     * Built once from baseUrl during class loading. Each path already ends in "?", so builders
     * append their first parameter without "&".
     */
    private static String homeRecPath = baseUrl + "/get_home_rec?";
    private static String gameSetsPath = baseUrl + "/get_gamesets?";
    private static String gameTypesPath = baseUrl + "/get_gametypes?";
    private static String emuRankPath = baseUrl + "/get_emu_rank?";
    private static String setListPath = baseUrl + "/get_set_list?";
    private static String supportEmuTypePath = baseUrl + "/get_supportemutype?";
	
    private static void initParams() {
        if (!initialized) {
            mobileId = DeviceUtil.getModel();
            appVersion = Utils.getVersionName(BoxApplication.getInstance());
            initialized = true;
        }
    }

    /**
     * 游戏类型名称列表
     */
    private static final int[] gameTypeNameIds = new int[] {
        R.string.game_type_action,
        R.string.game_type_fps,
        R.string.game_type_racing,
        R.string.game_type_adventure,
        R.string.game_type_puzzle,
        R.string.game_type_augment
    };
    /**
     * i must be 0 to 5, the length of gameTypeNameIds; other values throw
     * ArrayIndexOutOfBoundsException.
     */
    public static String gameTypeName(Resources res, int i) {
        return res.getString(gameTypeNameIds[i]);
    }

    public static final int[] emuTypeNameIds = {R.string.emu_type_mame84all, R.string.emu_type_mame84droid, R.string.emu_type_fc};
    /**
     * Codes above 0 are shifted down by one, so type 3 reads index 2, the last entry, and type 0
     * reads index 0. Codes above 3 or below 0 fall outside the array and throw.
     */
    public static String emuTypeName(Resources res, int t) {
        int index = t;
        if(t > 0)
        {
        	index = t - 1;
        }
        return res.getString(emuTypeNameIds[index]);
    }

    public static final String[] sortOrders = {"hot", "new", "score"};

    /**
     * Only searchUrl encodes its argument; other ids and values are appended as given. Null
     * returns null, which StringBuilder.append writes as "null".
     */
    private static String encodeParam(String value) {
        if (value == null) {
            return null;
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch only satisfies the checked
            // exception.
            return value;
        }
    }

    public static String homeRecUrl() {
        initParams();
        StringBuilder sb = new StringBuilder(homeRecPath);
        sb.append("mobile=").append(mobileId);
        sb.append("&version=").append(appVersion);
        return sb.toString();
    }

    /**
     * 搜索游戏结果
     */
    public static String searchUrl(String kw) {
        initParams();
        StringBuilder sb = new StringBuilder("http://api.example/fcg-bin/search_em_game.fcg?kw=");
        // Encoding keeps the keyword inside its own parameter: "a b&c" becomes "a+b%26c".
        sb.append(encodeParam(kw));
        sb.append("&version=").append(appVersion);
        sb.append("&mobile=").append(mobileId);
        return sb.toString();
    }

    /**
     * 游戏评分
     */
    public static String rateGameUrl(String gameId, float rate) {
        initParams();
        StringBuilder sb = new StringBuilder("http://api.example/fcg-bin/rate_em_game.fcg?gameid=");
        sb.append(gameId);
        // The float is appended in Java's default text form, so 4f gives "4.0" and 4.5f gives
        // "4.5".
        sb.append("&score=").append(rate);
        sb.append("&version=").append(appVersion);
        return sb.toString();
    }

    /**
     * 游戏集评分
     */
    public static String rateSetGameUrl(int setId) {
        initParams();
        StringBuilder sb = new StringBuilder("http://api.example/fcg-bin/rate_sets_game.fcg?set_id=");
        sb.append(setId);
        sb.append("&version=").append(appVersion);
        return sb.toString();
    }

    /**
     * 游戏集合
     */
    public static String gameSetsUrl() {
        initParams();
        StringBuilder sb = new StringBuilder(gameSetsPath);
        sb.append("mobile=").append(mobileId);
        sb.append("&version=").append(appVersion);
        return sb.toString();
    }

    /**
     * 游戏类型
     */
    public static String gameTypesUrl() {
        initParams();
        StringBuilder sb = new StringBuilder(gameTypesPath);
        sb.append("mobile=").append(mobileId);
        sb.append("&version=").append(appVersion);
        return sb.toString();
    }

    /**
     * 游戏集详情
     */
    public static String setListUrl(int setId, int page) {
        initParams();
        StringBuilder sb = new StringBuilder(setListPath);
        sb.append("mobile=").append(mobileId);
        // A negative setId leaves out set_id entirely. For example, setListUrl(-1, 2) ends in
        // "mobile=<model>&page=2&page_count=9", with no version parameter.
        if(setId >= 0)
        {
        	sb.append("&set_id=").append(setId);
        }
        sb.append("&page=").append(page);
        // Page size is fixed at nine; emuRankUrl sends the same value.
        sb.append("&page_count=9");
        return sb.toString();
    }

    /**
     * 模拟器排行榜详情
     */
    public static String emuRankUrl(int gameType, int emuType, int page, String order) {
        initParams();
        StringBuilder sb = new StringBuilder(emuRankPath);
        sb.append("mobile=").append(mobileId);
        // -1 means no filter for gameType and for emuType, and a null or empty order is left out;
        // page is always sent.
        if (gameType != -1) {
            sb.append("&game_type=").append(gameType);
        }
        if (emuType != -1) {
            sb.append("&emu_type=").append(emuType);
        }
        if (order != null && !"".equals(order)) {
            sb.append("&order=").append(order);
        }
        sb.append("&page=").append(page);
        sb.append("&page_count=9");
        return sb.toString();
    }

    /**
     * 游戏信息
     */
    public static String gameInfoUrl(String gameId) {
        // No device or version values are used here or in hotSearchUrl, so neither calls
        // initParams.
        StringBuilder sb = new StringBuilder("http://files.example/get_gameinfo?game_id=");
        sb.append(gameId);
        return sb.toString();
    }

    /**
     * 搜索热字信息
     */
    public static String hotSearchUrl() {
        return "http://files.example/emgame/scf_hotsearch.xml";
    }

    /**
     * 模拟器支持信息
     */
    public static String supportEmuTypeUrl() {
        initParams();
        StringBuilder sb = new StringBuilder(supportEmuTypePath);
        sb.append("mobile=").append(mobileId);
        sb.append("&version=").append(appVersion);
        return sb.toString();
    }
}
