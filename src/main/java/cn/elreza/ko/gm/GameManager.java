/*
 * Keeps the local game catalogue. It sorts files on storage into game type codes, stores them
 * through GameDataManager, looks up extra details by file CID over HTTP, and passes download,
 * unzip, pause and delete work to DownloadService. It is a lazily created singleton, and init must
 * run first. init sets the root directory and the database, fills the extension-to-type map that
 * scanFile reads and, when isInStartUp is true, binds the download service and registers storage
 * and engine receivers. Calls that need the service do nothing while serviceBound is false or
 * downloadService is null, except listener registration, which is queued in downloadListeners.
 */
package cn.elreza.ko.gm;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.text.TextUtils;

import cn.elreza.lib.util.Utils;
import cn.elreza.lib.util.Prefs;
import cn.elreza.ko.gm.constant.Constants;
import cn.elreza.ko.gm.db.GameDataManager;
import cn.elreza.ko.gm.download.listener.DownloadListener;
import cn.elreza.ko.gm.download.service.DownloadService;
import cn.elreza.ko.gm.download.vo.Task;
import cn.elreza.ko.gm.entity.CidResponse;
import cn.elreza.ko.gm.model.GameInfo;
import cn.elreza.ko.gm.entity.LocalGameInfo;
import cn.elreza.ko.log.Logger;
import cn.elreza.ko.net.HttpClient;
import cn.elreza.ko.net.RequestParams2;
import cn.elreza.ko.util.ConnectivityUtils;
import cn.elreza.ko.utils.FileCidUtils;
import cn.elreza.ko.utils.FileUtils;
import cn.elreza.ko.utils.PackageUtils;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 本地游戏信息与Task的合并管理
 *
 */
public class GameManager {

    static final Logger logger = Logger.getLogger(GameManager.class);

    private static GameManager instance;

    static {
        // Loads the native library behind isRom4All, isRom4Fba and isRom4Reload. A failure is only
        // logged, so the class still initializes and the error surfaces when one of those native
        // methods is first called.
        try {
            System.loadLibrary("commonutil");
        } catch (Throwable ex) {
            logger.error("loadLibrary(\"commonutil\").error " + ex.toString());
        }
    }


    /**
     * 返回GameManager的引用
     */
    public static GameManager getInstance() {
        // Creation is guarded by the static lock, so concurrent first calls build a single
        // instance. lock is declared further down but, as a static field, it is set during class
        // initialization, before any call here can run.
        synchronized (lock) {
            if (instance == null) {
                instance = new GameManager();
            }
        }
        return instance;
    }


    private static final Object lock = new Object();


    /**
     * Gates every call into downloadService; while it is false those calls are skipped and
     * download listeners are queued locally instead.
     */
    boolean serviceBound = false;

    /**
     * 下载服务的连接器
     */
    private ServiceConnectionImpl serviceConnection = new ServiceConnectionImpl(this);

    /**
     * 下载服务
     */
    DownloadService downloadService;

    /**
     * 扫描到的文件扩展名与游戏类型的映射
     */
    private Map extensionTypes = new HashMap();


    /**
     * 下载监听器队列
     */
    List downloadListeners = new ArrayList();


    /**
     * 外存状态监听器队列
     */
    List storageListeners = new ArrayList();

    /**
     * 游戏系统事件监听器
     */
    GameEventHelper eventHelper = new GameEventHelper(this);

    /**
     * 外存状态监听器
     */
    private StorageReceiver storageReceiver;

    /**
     * 游戏引擎启停监听器
     */
    private EngineReceiver engineReceiver;

    /**
     * 根目录
     */
    String rootDir;

    /**
     * localGames is built by initLocalGames and read and changed by getLocalGameList, so
     * initLocalGames has to run before that method.
     */
    private LocalGameLoader localGameLoader;
    private List localGames;

    /**
     * 游戏数据库管理
     */
    GameDataManager gameDatabase = GameDataManager.getInstance();

    /**
     * apiHost, apiPlatform and cidApiPath are the three parts passed to RequestParams2 for the CID
     * lookup in fetchGameInfo.
     */
    private String apiHost="http://apitest.example";
    private String apiPlatform="tv";
    private String cidApiPath="game_getgamecid.fcg";
    @SuppressWarnings("unused")
    private String singleGameApiPath="game_single_game.fcg";
    @SuppressWarnings("unused")
    private String apkNameApiPath="apk_getfromname.fcg";


    private static final String[] gameBoxPackages = new String[]{
            "cn.elreza.tv.gamebox"
    };

    /**
     * 构造函数
     */
    private GameManager() {
    }

    /**
     * JNI实现，根据文件名(不含扩展名)判断是否为Reload类型的ZIP游戏
     *
     * @param path 不含扩展名的文件名
     * @return 1 是; 其它 否
     */
    public static native int isRom4Reload(String path);

    /**
     * JNI实现，根据文件名(不含扩展名)判断是否为FBA支持的ZIP游戏
     *
     * @param path 不含扩展名的文件名
     * @return 1 是; 其它 否
     */
    public static native int isRom4Fba(String path);

    /**
     * JNI实现，根据文件名(不含扩展名)判断是否为全部类型均支持的ZIP游戏
     *
     * @param path 不含扩展名的文件名
     * @return 1 是; 其它 否
     */
    public static native int isRom4All(String path);


    /**
     * 根据指定路径扫描单个文件
     *
     * @param file 待扫描的文件
     */
    private LocalGameInfo scanFile(File file) {
        // Returns null for a null, absent or unreadable file. A directory yields an entry with
        // isFile false; a file yields an entry with a type code, or null when no type can be
        // found.
        if (file != null && file.exists() && file.canRead()) {
            LocalGameInfo info = new LocalGameInfo();
            if (file.isDirectory()) {
                String name = file.getName();
                String[] list = file.list();
                // Hidden directories (leading dot), empty ones and ones whose listing fails are
                // skipped.
                if (name.startsWith(".") || list == null || list.length <= 0) {
                    return null;
                }

                info.setPath(file.getPath());
                info.setName(file.getName());
                info.setParent(file.getParent());
                info.setSize(file.length());
                info.setFile(false);
                return info;
            } else {
                info.setFile(true);
                String ext = FileUtils.getFileExtension(file.getPath());
                String lowerExt = ext.toLowerCase(Locale.getDefault());
                int scanType = -1;
                // An extension registered by init is checked first, so a .zip reaches the ROM
                // checks below only if zip itself is not a key in extensionTypes.
                if (extensionTypes.containsKey(lowerExt)) {
                    scanType = (Integer) extensionTypes.get(lowerExt);
                } else if ("zip".equalsIgnoreCase(ext)) {
                    // Strips the extension to give the bare ROM name that the native checks take,
                    // e.g. kof97.zip gives kof97. replace removes every occurrence of .zip in the
                    // name, not just the trailing one.
                    String currentFileName = file.getName().replace(".".concat(ext), "");
                    // The neogeo and pgm archives keep type -1, so they never appear as games
                    // themselves.
                    boolean isNeoGeo = "neogeo".equals(currentFileName) || "pgm".equals(currentFileName);

                    if (isNeoGeo) {
                        scanType = -1;
                    } else if ("zip".equalsIgnoreCase(ext) && isRom4All(currentFileName) == 1) {
                        scanType = 0;
                    } else if ("zip".equalsIgnoreCase(ext) && isRom4Fba(currentFileName) == 1) {
                        scanType = 5;
                    } else if ("zip".equalsIgnoreCase(ext) && isRom4Reload(currentFileName) == 1) {
                        scanType = 1;
                    } else if ("zip".equalsIgnoreCase(ext)) {
                        // 根据压缩包中第一个非目录文件的扩展名确定类型
                        FileInputStream fis = null;
                        // Fallback for other zips: only the first non-directory entry is examined.
                        // If its lowercased extension is registered, that type is used; otherwise
                        // the loop stops with -1. So a zip whose first file has an unregistered
                        // extension is rejected, even if a ROM follows it.
                        ZipInputStream zis = null;
                        try {
                            fis = new FileInputStream(file);
                            zis = new ZipInputStream(fis);
                            ZipEntry entry;
                            while ((entry = zis.getNextEntry()) != null) {
                                if (!entry.isDirectory()) {
                                    String ext_child = FileUtils.getFileExtension(entry.getName());
                                    ext_child = ext_child.toLowerCase(Locale.getDefault());
                                    if (extensionTypes.containsKey(ext_child)) {
                                        scanType = (Integer) extensionTypes.get(ext_child);
                                        break;
                                    }
                                    scanType = -1;
                                    break;
                                }
                            }
                        } catch (Exception e) {
                            // Only getNextEntry can throw before scanType is set, so a read error
                            // leaves it at -1 and the file is dropped.
                            logger.error("createKOFile.error " + e.toString());
                        } finally {
                            FileUtils.closeQuietly(fis);
                            FileUtils.closeQuietly(zis);
                        }
                    } else {
                        scanType = -1;
                    }
                }
                // Only a file with a resolved type gets its fields filled. The stored extension
                // keeps its original case, not the lowercased map key.
                if (scanType != -1) {
                    info.setExtension(ext);
                    info.setPath(file.getPath());
                    info.setType(scanType);
                    info.setName(file.getName());
                    info.setParent(file.getParent());
                    info.setSize(file.length());
                    return info;
                }
            }
        }
        return null;
    }


    /**
     * Reads a string-array resource and maps each lowercased entry to the given type code. A later
     * call overwrites an earlier mapping for the same extension. A missing resource is logged and
     * leaves the map unchanged.
     */
    private void putExtensions(Context context, int arrayID, int type) {
        try {
            String[] global_extensions = context.getResources().getStringArray(arrayID);
            String ext;
            if (global_extensions != null && global_extensions.length > 0) {
                for (String global_extension : global_extensions) {
                    ext = global_extension;
                    ext = ext.toLowerCase(Locale.getDefault());
                    extensionTypes.put(ext, type);
                }
            }
        } catch (Resources.NotFoundException e) {
            logger.error("putExtentions.error " + e.toString());
        }
    }

    /**
     * 初始化方法，根据指定的处理程序,设置程序的根目录及数据库的名称
     *
     * @param context     程序的入口
     * @param dir         根目录路径名称
     * @param dbName      数据库名称
     * @param isInStartUp 为true时启动下载服务并注册监听器
     */
    public final void init(Context context, String dir, String dbName, boolean isInStartUp) {
        logger.info("init()");
        // rootDir is later the base folder that clearCache deletes.
        this.rootDir = dir;
        gameDatabase.init(context, dbName);
        // 如果没有加入
        if (!serviceBound && isInStartUp) {
            // The service is started and then bound, so it keeps running after an unbind. Once
            // serviceBound is true, a repeated init does not bind again.
            logger.info("init() try to bound Download Service");
            Intent intent = new Intent(context, DownloadService.class);
            context.startService(intent);
            context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        }
        // 注册外存的检测
        if (storageReceiver == null && isInStartUp) {
            logger.info("init() register storage receiver");
            // Receivers are registered on the application context, each only once because its
            // field is checked for null. The storage filter needs the file data scheme, because
            // media broadcasts carry a file: URI and would not match without it.
            storageReceiver = new StorageReceiver(this);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_MEDIA_EJECT);
            intentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
            intentFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
            intentFilter.addDataScheme("file");
            context.getApplicationContext().registerReceiver(storageReceiver, intentFilter);
        }

        // 注册引擎状态的检测
        if (engineReceiver == null && isInStartUp) {
            logger.info("init() register engine receiver");
            engineReceiver = new EngineReceiver(this);

            IntentFilter engineIntentFilter = new IntentFilter();
            engineIntentFilter.addAction("cn.elreza.ko.permission.PAUSE_ENGINE");
            engineIntentFilter.addAction("cn.elreza.ko.permission.RESUME_ENGINE");
            context.getApplicationContext().registerReceiver(engineReceiver, engineIntentFilter);
        }

        // 设置各游戏格式的特征
        putExtensions(context, R.array.sfc_extentions, 3);
        // These four calls run on every init, even when isInStartUp is false. Their order decides
        // which type wins when two arrays share an extension: a later call overwrites, so psp (6)
        // beats gba (4), fc (2) and sfc (3).
        putExtensions(context, R.array.fc_extentions, 2);
        putExtensions(context, R.array.gba_extentions, 4);
        putExtensions(context, R.array.psp_extentions, 6);
    }

    /**
     * 加载内部维护的本地游戏
     *
     * @param context 程序的入口
     */
    public final void initLocalGames(Context context) {
        localGameLoader = new LocalGameLoader(context);
        localGames = new ArrayList();
        // The empty list assigned just before is replaced, so localGames is whatever
        // loadGames(false) returns.
        localGames = localGameLoader.loadGames(false);
    }

    /**
     * 添加一个本地扫描到的游戏
     *
     * @param gameInfo 扫描到的本地游戏
     */
    public final synchronized void addLocalGame(Context context, LocalGameInfo gameInfo) {
        // Null input and directories are ignored. The lookup asks the database with true first,
        // then with false, and calls reload on a hit from the second query, the same pattern as
        // findGame.
        if (gameInfo != null && gameInfo.isFile()) {
            // 该游戏文件
            File gameFile = new File(gameInfo.getPath());
            // 根据扫描到的本地游戏获取gameInfo实体
            GameInfo maybeExcitingGame = null;
            if (gameDatabase != null) {
                maybeExcitingGame = gameDatabase.queryGame(gameInfo, true);
                if (maybeExcitingGame == null) {
                    maybeExcitingGame = gameDatabase.queryGame(gameInfo, false);
                    // 这里更新GameInfo
                    if (maybeExcitingGame != null) {
                        maybeExcitingGame.reload();
                    }
                }
            }

            // An absent file stops here, after the lookup, so nothing is inserted or removed for
            // it.
            if (!gameFile.exists()) {
                return;
            }

            // With an existing record there are three paths. A removed game is purged from the
            // database and its task cancelled, then processing goes on so the game can be added
            // again. States 2, 3, 4 and 5 stop when the stored size equals the scanned size, and
            // states 0 and 1 stop when the stored path equals this file's path. Every other case
            // falls through to the insert step.
            if (maybeExcitingGame != null) {
                // 已有本游戏,检查状态
                if (maybeExcitingGame.isRemoved()) {
                    // 已删除
                    gameDatabase.removeGame(maybeExcitingGame.getGameId());
                    if (maybeExcitingGame.getDownloadInfo() != null) {
                        deleteTask(maybeExcitingGame.getDownloadInfo());
                    }
                } else if (maybeExcitingGame.getState() == 2 ||
                        maybeExcitingGame.getState() == 4 ||
                        maybeExcitingGame.getState() == 5 ||
                        maybeExcitingGame.getState() == 3) {
                    if (maybeExcitingGame.getSize() == gameInfo.getSize()) {
                        // ID不小于900000时才获取单个游戏的信息
                        if (maybeExcitingGame.getGameId() >= 900000 &&
                                Utils.isNetworkAvailable(context)) {
                            // With a matching size, only ids of 900000 or more are refreshed, and
                            // only when a network is available; e.g. id 900012 is refetched, id 12
                            // is not.
                            this.fetchGameInfo(
                                    context,
                                    gameFile,
                                    gameInfo.getType(),
                                    maybeExcitingGame.getGameId());
                        }
                        return;
                    }
                } else if (maybeExcitingGame.getState() == 0 ||
                        maybeExcitingGame.getState() == 1) {
                    File file = new File(maybeExcitingGame.getDirectory(), maybeExcitingGame.getFileName());
                    if (file.getPath() != null && file.getPath().equals(gameFile.getPath())) {
                        // 相同
                        return;
                    }
                }
            }

            //不存在某个游戏
            logger.info("addLocalGame() start");
            // All non-returning cases above arrive here, and the insert still happens only when
            // hasGame finds no record for this scan result.
            if (!gameDatabase.hasGame(gameInfo)) {
                // 计算游戏ID
                int gameId = gameDatabase.generateId();
                final GameInfo temp = new GameInfo();

                // A type 6 file with a zip extension is stored with state 2 and gets a companion
                // Task with status 3, an empty URL and the file's folder as save path. Every other
                // file is stored with state 5 and no Task. E.g. a type 6 game.zip gets state 2,
                // and a type 6 file with any other extension gets state 5.
                boolean tag = gameInfo.getType() == 6;
                boolean already = "zip".equalsIgnoreCase(gameInfo.getExtension());
                temp.setGameId(gameId);
                temp.setType(gameInfo.getType());
                temp.setState(tag && already ? 2 : 5);
                temp.setFileName(gameInfo.getName());
                temp.setName(gameInfo.getName());
                temp.setPackageName(gameInfo.getName());
                temp.setDirectory(gameInfo.getParent());
                temp.setSize(gameInfo.getSize());
                gameDatabase.insertGame(temp);

                if (tag && already) {
                    final Task backendTask = new Task();
                    backendTask.setStatus(3);
                    backendTask.setFileName(gameInfo.getName());
                    backendTask.setFileSize(gameInfo.getSize());
                    backendTask.setUrl("");
                    backendTask.setSavePath(gameInfo.getParent());
                    backendTask.setGameId(gameId);
                    gameDatabase.insertTask(backendTask);
                }

                String name = gameInfo.getName();
                // 待确定的配置文件的FileName
                String config_file_name = name.substring(0, name.lastIndexOf(".")) + ".json";
                File mJsonFile = new File(gameInfo.getParent() + File.separator + config_file_name);
                logger.info("game config - > " + mJsonFile.getAbsolutePath());
                // 包含相同名称的.json文件
                if (mJsonFile.exists()) {
                    String temp_str = FileUtils.readFile(mJsonFile);
                    logger.info("mJsonFile.exists()   => " + temp_str);
                    try {
                        GameInfo game = new Gson().fromJson(temp_str, GameInfo.class);
                        // The parsed config replaces the record inserted above. It is stored as
                        // status 5, with the directory, size and package taken from the scanned
                        // file. Its id comes from the JSON, while fetchGameInfo is called with
                        // gameId.
                        // 其它相关信息, 包括配置文件中的信息,这里封装了原中信息的部分属性
                        game.setState(5);
                        game.setPackageName(gameInfo.getName());
                        // The file name is cut out of the parent path if it occurs there;
                        // otherwise the directory is the parent unchanged.
                        game.setDirectory(gameInfo.getParent().replace(gameInfo.getName(), ""));
                        game.setSize(new File(gameInfo.getPath()).length());
                        // Parsing happens before removeGame, so if fromJson throws, the catch
                        // below keeps the record inserted earlier under gameId.
                        gameDatabase.removeGame(gameId);
                        gameDatabase.insertGame(game);
                        if (Utils.isNetworkAvailable(context)) {
                            this.fetchGameInfo(context, gameFile, gameInfo.getType(), gameId);
                        }
                    } catch (Exception e) {
                        logger.error(e.getMessage() + "");
                    }
                } else {
                    // Without a config file, the lookup runs whatever the connectivity, unlike the
                    // branch above.
                    fetchGameInfo(context, gameFile, gameInfo.getType(), gameId);
                }
            }
        }
    }

    /**
     * 根据文件对应的CID在网盘获取相关的结果
     *
     * @param context 当前程序
     * @param file    文件
     * @param type    待处理文件的类型
     * @param gameId  游戏ID
     */
    public final void fetchGameInfo(Context context, File file, int type, int gameId) {
        // The CID is computed from the file's content by FileCidUtils; an empty result ends the
        // lookup with no request.
        String cid = FileCidUtils.getCid(file);
        logger.info(file.getName() + ".cid " + cid);
        if (!TextUtils.isEmpty(cid)) {
            // A stored true under PREFIX_GAME_KEY + cid skips the request; with no stored value
            // the default false lets it proceed.
            boolean NEED_PARSED = Prefs.getBoolean2(context, Constants.PREFIX_GAME_KEY.concat(cid), false);
            if (!NEED_PARSED) {
                RequestParams2 requestParams2 = new RequestParams2(apiHost, apiPlatform, cidApiPath);
                requestParams2.put("cid", cid);
                requestParams2.put("stype", String.valueOf(ConnectivityUtils.getNetworkType(context)));
                HttpClient httpClient = new HttpClient();
                // The response is parsed as CidResponse and handed to CidCallback, which receives
                // this manager, gameId, type, file, context and cid.
                httpClient.execute(context, requestParams2, CidResponse.class, new CidCallback(this, gameId, type,
                        file, context, cid));
            }
        }
    }

    /**
     * 添加一个游戏任务
     *
     * @param task 待添加的任务
     */
    public final void addTask(Task task) {
        // While unbound, the task is dropped, not queued, unlike download listeners.
        if (serviceBound && downloadService != null) {
            downloadService.addTask(task);
        }
    }

    /**
     * 添加一个游戏下载任务
     *
     * @param game 待下载的游戏
     */
    public final synchronized void addGameTask(GameInfo game) {
        if (serviceBound && downloadService != null && game != null) {
            logger.info("addGameTask " + game.getName());
            if (game != null) {
                downloadService.addGameDownload(game);
            }
        }
    }

    /**
     * 添加一个下载任务监听器
     *
     * @param listener 待添加的监听器引用
     */
    public final void addDownloadListener(DownloadListener listener) {
        // When the service is up, the listener goes straight to it; otherwise it is queued once in
        // downloadListeners, with duplicates skipped by contains.
        if (serviceBound && downloadService != null) {
            downloadService.registerListener(listener);
        } else {
            if (!downloadListeners.contains(listener)) {
                logger.info("Register DownloadListener (Queue) " + listener);
                downloadListeners.add(listener);
            }
        }
    }

    /**
     * 移除一个下载任务监听器
     *
     * @param listener 待移除的监听器引用
     */
    public final void removeDownloadListener(DownloadListener listener) {
        // While the service is unbound, the listener is removed from the queue in
        // downloadListeners.
        if (serviceBound && downloadService != null) {
            downloadService.unregisterListener(listener);
        } else {
            downloadListeners.remove(listener);
        }
    }

    /**
     * 查询一个任务
     *
     * @return 任务的引用
     */
    public final Task getTask(int id) {
        // Returns null instead of querying when there is no database; getGameTask below reads the
        // same getTask.
        return gameDatabase != null ? gameDatabase.getTask(id) : null;
    }

    /**
     * 查询所有游戏
     *
     * @return 游戏列表
     */
    public final List getGamesByStatus(Integer[] status) {
        // Returns an empty list, not null, when there is no database.
        return gameDatabase != null ? gameDatabase.queryGames(true, status) : new ArrayList();
    }

    /**
     * 查询一个游戏
     *
     * @param id 游戏的ID
     * @return 游戏的引用
     */
    public final GameInfo getGame(int id) {
        return gameDatabase != null ? gameDatabase.getGame(id) : null;
    }

    /**
     * 通过包名查询游戏
     *
     * @param packageName 游戏的包名
     * @return 游戏的引用
     */
    public final GameInfo findGame(String packageName) {
        // Queries with true first and, failing that, with false, calling reload on a hit from the
        // second query. The result is null when neither query matches.
        if (gameDatabase != null) {
            GameInfo gameInfo = gameDatabase.queryGame(packageName, true);
            if (gameInfo == null) {
                gameInfo = gameDatabase.queryGame(packageName, false);
                if (gameInfo != null) {
                    gameInfo.reload();
                }
            }
            return gameInfo;
        }
        return null;
    }

    /**
     * 查询游戏的任务
     *
     * @return 任务的引用
     */
    public final Task getGameTask(int id) {
        return gameDatabase != null ? gameDatabase.getTask(id) : null;
    }

    /**
     * 开始所有任务
     */
    public final void startDownloads() {
        // Resumes the whole download engine rather than single tasks; both this and pauseDownloads
        // do nothing while unbound.
        if (serviceBound && downloadService != null) {
            downloadService.resumeEngine();
        }
    }

    /**
     * 暂停所有任务
     */
    public final void pauseDownloads() {
        if (serviceBound && downloadService != null) {
            downloadService.pauseAllTasks();
        }
    }

    /**
     * 恢复一个下载任务
     *
     * @param gameId 游戏ID
     */
    public final void resumeDownload(int gameId) {
        // Ids of 0 or less and an unbound service are ignored. Only a game in state 2 or 3 that
        // has download info is handed to unzipGame; other states do nothing.
        if (serviceBound && downloadService != null && gameId > 0) {
            // 取游戏的引用
            GameInfo gameInfo = getGame(gameId);
            if (gameInfo == null) {
                return;
            }
            if ((gameInfo.getState() == 2
                    || gameInfo.getState() == 3)
                    && gameInfo.getDownloadInfo() != null) {
                downloadService.unzipGame(gameInfo.getDownloadInfo());
            }
        }
    }


    /**
     * 删除一个任务
     *
     * @param task 待删除的任务
     */
    private void deleteTask(Task task) {
        if (task == null) {
            return;
        }
        logger.info("deleteTask id : " + task.getId());
        // Cancels through the service; when unbound, the task is left as it is and only the bound
        // state is logged.
        if (serviceBound && downloadService != null) {
            downloadService.cancelTask(task);
        } else {
            logger.info("deleteTask fail : mIsServiceBound " + serviceBound + ", mDownloadService "
                    + (downloadService == null ? "null" : "not null"));
        }
    }

    /**
     * 外存被移除时,处理位于该路径下的等待中和下载中的游戏
     *
     * @param manager 游戏管理器
     * @param path    被移除的外存路径
     */
    static void deleteTaskOnStorageEjected(GameManager manager, String path) {
        if (manager.gameDatabase != null && !TextUtils.isEmpty(path)) {
            // Handles games with status 1 or 0 whose directory contains the ejected path as a
            // substring, e.g. /mnt/usb matches /mnt/usb/games and also /mnt/usb2/games. State 0
            // games are deleted outright. The others are recycled in the database, and their task
            // is cancelled when it has an id above 0.
            for (GameInfo game : (List<GameInfo>) manager.getGamesByStatus(new Integer[]{1, 0})) {
                if (game.getDirectory() != null && game.getDirectory().indexOf(path) >= 0) {
                    logger.info("deleteTaskOnStorageEjected " + game.getName() + " " + game.getDirectory());
                    if (game.getState() == 0) {
                        manager.deleteGame(game);
                        logger.info("deleteTaskOnStorageEjected " + game.getName() + " waiting, deleted!");
                        continue;
                    }
                    manager.gameDatabase.recycleGame(game.getGameId());
                    logger.info("deleteTaskOnStorageEjected " + game.getName() + " downloading, recycled!");
                    Task task = game.getDownloadInfo();
                    if (task != null && task.getId() > 0) {
                        manager.deleteTask(task);
                    }
                    logger.info("deleteTaskOnStorageEjected " + game.getName() + " downloading, task destoried!");
                }
            }
        }
    }

    /**
     * 遍历外存状态监听器队列
     *
     * @param manager 游戏管理器
     */
    static void broadcastStorageListChanged(GameManager manager) {
        if (manager.storageListeners.size() > 0) {
            int size = manager.storageListeners.size();
            for (int i = 0; i < size; i++) {
                try {
                    manager.storageListeners.get(i);
                } catch (Exception e) {
                    logger.error("broadcastStorageListChanged.error " + e.toString());
                }
            }
        }
    }

    /**
     * 扫描指定文件夹中的文件
     *
     * @param dir 待扫描的文件夹
     */
    public final List scanLocalFiles(String dir) {
        // Lists only the direct children of dir and does not descend into subfolders. Each child
        // is classified by scanFile and kept when the result is non-null. An empty or absent dir,
        // or a failed listing, gives an empty list. The elapsed time is logged in seconds, e.g.
        // 1250 ms as 1.250.
        long s = System.currentTimeMillis();

        List list = new ArrayList();
        if (!TextUtils.isEmpty(dir)) {

            File sdTmp = new File(dir);
            if (sdTmp.exists() && sdTmp.isDirectory()) {
                File[] files = sdTmp.listFiles();
                if (files != null) {
                    for (File file : files) {
                        LocalGameInfo localGame = scanFile(file);
                        if (localGame != null) {
                            list.add(localGame);
                        }
                    }
                }
            }
        }

        long e = System.currentTimeMillis();
        logger.info("scanLocalFiles(" + dir + ") cost " + String.format("%.3f", (e - s) / 1000f));
        return list;
    }

    /**
     * 更新游戏状态
     *
     * @param gameId 游戏ID
     * @param status 要更新的状态
     */
    public final void updateGameStatus(int gameId, int status) {
        if (gameDatabase != null) {
            gameDatabase.updateStatus(gameId, status);
        }
    }

    /**
     * 更新游戏的大小
     *
     * @param gameId 游戏ID
     * @param size   实际游戏文件的大小
     */
    public final void updateGameSize(int gameId, long size) {
        if (gameDatabase != null) {
            gameDatabase.updateSize(gameId, size);
        }
    }

    /**
     * 更新游戏的文件信息
     *
     * @param gameId    游戏ID
     * @param savePath  文件存储路径
     * @param gameFile  文件名
     * @param totalSize 文件大小
     */
    public final void updateGameFile(int gameId, String savePath, String gameFile, long totalSize) {
        if (gameDatabase != null) {
            gameDatabase.updateFile(gameId, savePath, gameFile, totalSize);
        }
    }

    public final List getLocalGameList() {
        List list;
        // Merges database games with localGames. Each local entry equal to a database game is
        // removed from localGames itself, and the remaining ones are appended to the database
        // list. If the database list is null or empty, or there is no database, localGames itself
        // is returned, so the caller shares that list.
        if (gameDatabase != null) {
            list = gameDatabase.queryGames(true, null);
            if (list != null && list.size() > 0) {
                for (int index = 0; index < list.size(); index++) {
                    if (localGames.contains(list.get(index))) {
                        localGames.remove(list.get(index));
                    }
                }
                list.addAll(localGames);
            } else {
                list = localGames;
            }
        } else {
            list = localGames;
        }
        return list;
    }

    final synchronized void cleanMissingFiles() {
        if (gameDatabase != null) {
            // Walks every game from queryGames(false, null). For a game whose directory/fileName
            // file exists and is readable, state 1 games are deleted through the service and all
            // others are reset. Games whose file is absent are left untouched.
            List list = gameDatabase.queryGames(false, null);
            if (list != null && list.size() > 0) {
                for (Object aList : list) {
                    GameInfo gameInfo = (GameInfo) aList;
                    File game = new File(gameInfo.getDirectory(), gameInfo.getFileName());// 构建文件引用
                    if (game.exists() && game.canRead()) {
                        if (gameInfo.getState() == 1) {
                            deleteGame(gameInfo); // 删除记录
                        } else {
                            gameDatabase.resetGame(gameInfo.getGameId());
                        }
                    }
                }
            }
        }
    }

    /**
     * 回收本地文件已不存在的游戏
     *
     * @param context 当前程序
     */
    public final synchronized void recycleGames(Context context) {
        if (gameDatabase != null) {
            // Fetches statuses 5, 4, 2, 1, 0, 3 and 6. Types 7 and 8 are judged by whether their
            // package is installed: if it is not, states 4 and 5 are deleted. Those types never
            // reach the file check below.
            List list = getGamesByStatus(new Integer[]{
                    5, 4, 2, 1, 0, 3, 6
            });

            if (list != null && list.size() > 0) {
                File file;
                for (Object aList : list) {
                    GameInfo gameInfo = (GameInfo) aList;
                    Task t = gameInfo.getDownloadInfo();
                    if (gameInfo.getType() == 7
                            || gameInfo.getType() == 8) {
                        if (!PackageUtils.isInstalled(context, gameInfo.getPackageName())) {
                            if (gameInfo.getState() == 4
                                    || gameInfo.getState() == 5) {
                                deleteGame(gameInfo);
                            }
                        }
                        continue;
                    }

                    // Chooses the path that must exist: the directory for state 0, and also for
                    // state 1 when its task has downloaded 0 bytes; otherwise directory/fileName.
                    // E.g. state 1 with 0 bytes checks /sdcard/games, while with 512 bytes it
                    // checks /sdcard/games/x.zip.
                    switch (gameInfo.getState()) {
                        case 0:
                            file = new File(gameInfo.getDirectory());
                            break;
                        case 1:
                            if (t != null && t.getDownloadedSize() == 0) {
                                file = new File(gameInfo.getDirectory());
                            } else {
                                file = new File(gameInfo.getDirectory(), gameInfo.getFileName());
                            }
                            break;
                        default:
                            file = new File(gameInfo.getDirectory(), gameInfo.getFileName());
                            break;
                    }
                    logger.info("recycleGames : " + gameInfo.getName() + " File : " + file.getPath());
                    if (!file.exists()) {
                        logger.info("recycleGames : " + gameInfo.getName() + " not exists");
                        // When the path is gone, a task with an id above 0 is cancelled first.
                        // State 0 games are then deleted, state 3 is set to 2, and each remaining
                        // game is recycled.
                        if (t != null && t.getId() > 0) {
                            //清除任务
                            deleteTask(t);
                        }

                        // 删除游戏
                        if (gameInfo.getState() == 0) {
                            deleteGame(gameInfo);
                            continue;
                        }
                        if (gameInfo.getState() == 3) {
                            gameDatabase.updateStatus(gameInfo.getGameId(), 2);
                        }
                        gameDatabase.recycleGame(gameInfo.getGameId());
                    }
                }
            }
        }
    }

    /**
     * Opens the system installer on a downloaded package file (an .apk); a game file (a ROM) needs none.
     */
    public final void installGame(Context context, File file, String packageName, int gameId) {
        logger.info("installGame " + gameId + " " + packageName + " " + file.getPath());
        // The name is lowercased first, so X.APK also qualifies; any other file returns without
        // action.
        if (!file.getName().toLowerCase().endsWith(".apk")) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(android.net.Uri.fromFile(file), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_ACTIVITY_NEW_TASK is needed because the context passed in may not be an Activity.
        context.startActivity(intent);
    }

    /**
     * 删除一个游戏
     *
     * @param game 待删除的游戏
     */
    public final void deleteGame(GameInfo game) {
        logger.info("deleteGame " + (game == null ? "null" : game.getName()));
        // Deletion goes only through the service; when unbound, only the log line is written.
        if (serviceBound && downloadService != null) {
            downloadService.deleteGame(game);
        }
    }

    /**
     * 移除游戏任务(可恢复)
     *
     * @param task 待移除的任务
     */
    public final void removeTask(Task task) {
        if (serviceBound && downloadService != null) {
            // Pauses the task instead of cancelling it, unlike deleteTask, so it can be resumed
            // later.
            downloadService.pauseTask(task);
        }
    }

    /**
     * 清除缓存目录
     */
    public final void clearCache() {
        // An empty rootDir does nothing. If the directory exists, it is deleted, and
        // FileUtils.deleteFiles is then run on its parent with .td and .td.cfg. When rootDir does
        // not exist, nothing is removed.
        if (TextUtils.isEmpty(rootDir)) {
            return;
        }
        File rootDir2 = new File(rootDir);
        File parentRootDir = rootDir2.getParentFile();
        if (rootDir2.exists()) {
            Utils.deleteDir(rootDir2);
            FileUtils.deleteFiles(parentRootDir, ".td");
            FileUtils.deleteFiles(parentRootDir, ".td.cfg");
        }
    }

}
