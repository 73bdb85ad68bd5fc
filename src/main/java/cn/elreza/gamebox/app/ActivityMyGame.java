/*
 * Lists the games on local storage: finished download tasks from DownloadHelper plus rom files
 * found in sdcard/VSGameBox/roms, shown in one GridView as a list or a grid. refreshList rebuilds
 * the shared downloadedTasks list in a fixed order: scanRomFiles reloads the download tasks and
 * collects rom tasks into addedTasks, then the rom tasks are appended, filtered by game type and
 * either sorted by name or split into recentTasks by play time. Display mode, sort order and
 * filter are boolean flags in the "show_model" preferences, read fresh on every call. getTaskAt
 * and getItem map a position onto recentTasks first and then downloadedTasks. Static helpers take
 * the activity as a parameter and are reached through small instance wrappers; gameNameMap, loaded
 * from gamename.bin, overrides names and button counts at launch and delete.
 */
package cn.elreza.gamebox.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elreza.game.util.ConfigUtils;
import cn.elreza.game.util.EmulatorManager;
import cn.elreza.gamebox.DownloadHelper;
import cn.elreza.gamebox.R;
import cn.elreza.gamebox.data.GameTaskInfo;
import cn.elreza.gamebox.widget.DialogBuilder;
import cn.elreza.gamebox.widget.TitleBar;
import cn.elreza.lib.de.TaskInfo;
import cn.elreza.lib.util.Utils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Displays list of downloaded tasks.
 */
public class ActivityMyGame extends Activity {

    /* 排序对应的选项卡TextView */
    private TextView tabSortA,//列表
    tabSortB;//缩略图
    /**
     * Sort-order tabs in the sort popup; selectSubTabC, selectSubTabD and selectSubTabE each
     * highlight one of the three and clear the other two.
     */
    private TextView tabSubC,//下载时间，
    tabSubD;//最近游玩
    /**
     * Name-order tab, paired with the name-sort flag that refreshList checks before the
     * recent-play flag.
     */
    private TextView tabSubE;//名称排序
    /**
     * Filter tabs; the selectFilterTab methods highlight exactly one of these four and clear the
     * rest.
     */
    private TextView tabFilterF,//全部
    tabFilterG,//大型游戏
    tabFilterH,//中型游戏
    tabFilterI;//小型游戏
    /**
     * Set in onCreate and used both for the sort menu and, lazily, for the item popup layout.
     */
    LayoutInflater inflater;
    /**
     * Preferences file "show_model"; every is* method reads a flag from it on each call, so a
     * changed flag takes effect at the next refresh without any cached copy here.
     */
    SharedPreferences prefs;
    /**
     * Shared loader instance, used only to fetch the picture for a home screen shortcut.
     */
    ImageLoader imageLoader;
    /**
     * Built at the end of onCreate: stub image while loading, RGB_565 bitmaps, sampled scaling,
     * memory and disk cache.
     */
    DisplayImageOptions imageOptions;
    /**
     * Created once by setupAdapter and then reused; onResume and refreshAdapter call its refresh.
     */
    GameListAdapter adapter;
    /**
     * Made visible by refreshList when the whole list or the filtered list is empty, and hidden
     * again once it has items.
     */
    private RelativeLayout emptyLayout;
    /**
     * Shows one of two tips: a plain one without a click listener, or an HTML one for an empty
     * filter result that reacts to clicks.
     */
    private TextView emptyText;
    /* title bar button that opens the sort popup */
    TextView titleBar;
    /**
     * Bound in onCreate to a MainReturnListener.
     */
    private Button actionButton;
    /**
     * Application-wide singleton obtained with the application context; reloadDownloadedTasks
     * copies its finished tasks.
     */
    DownloadHelper downloadHelper;
    /**
     * Registered with downloadHelper in onCreate and unregistered in onDestroy, so the helper does
     * not hold this activity after it is destroyed.
     */
    private GameTaskCallback downloadListener;
    /**
     * sortPopup is built once in onCreate; itemPopupInner is built on the first item popup, and
     * itemPopup points at it while shown and is cleared by the back key.
     */
    PopupWindow sortPopup, itemPopup, itemPopupInner;
    /**
     * Inflated once and kept, so every later item popup reuses the same view and buttons.
     */
    View itemPopupView;
    /**
     * Each button gets the current task as its tag when the popup is shown, which is how its click
     * listener learns which game it acts on.
     */
    TextView itemPopupButtonA, itemPopupButtonB, itemPopupButtonC;
    /** The Constant MODE_LIST. */
    private final int MODE_LIST = 0;
    /** The Constant MODE_GRID. */
    private final int MODE_GRID = 1;
    /**
     * The view.
     */
    GridView gridView = null;
    /**
     * The list mode index.
     */
    int listModeIndex = 0;
    /**
     * The grid mode index.
     */
    int gridModeIndex = 0;
    /** current filter type. */
    boolean showAll = true;
    /** The downloaded tasks. */
    List downloadedTasks = new ArrayList();
    /** The added tasks, we put rom task here. */
    List addedTasks = new ArrayList();
    /** The recently played tasks. */
    List recentTasks = new ArrayList();
    /** 列表 **/
    private final String KEY_LIST_MODEL = "LISTMODEL";
    /** 缩略图 **/
    private final String KEY_GRID_MODEL = "GRIDMODEL";
    /** 下载时间 **/
    private final String KEY_DOWNLOAD_RECENTLY = "DOWNLOAD_RECENTLY";
    /** 最近游玩 **/
    private final String KEY_RECENT_PLAY = "RECENT_PLAY";
    /** 名字排序 **/
    private final String KEY_NAME_SORT = "NAME_SORT";
    /** 全部游戏 **/
    private final String KEY_ALL_GAME = "ALL_GAME";
    /** 大型游戏 **/
    private final String KEY_MAME_GAME = "MAME_GAME";
    /** 中型游戏 **/
    private final String KEY_FC_GAME = "FC_GAME";
    /** 小型游戏 **/
    private final String KEY_SFC_GAME = "SFC_GAME";
    /** The Constant GAME_NAME_FILE. */
    private final String GAME_NAME_FILE = "sdcard/VSGameBox/gamename.bin";
    /** The game name map. */
    HashMap gameNameMap = new HashMap();
    /** game item click listener. */
    private AdapterView.OnItemClickListener itemClickListener = new MyGameItemClickListener(this);
    /** game item long click listener. */
    private AdapterView.OnItemLongClickListener itemLongClickListener = new MyGameItemLongClickListener(this);
    /** adapter set up. */
    boolean loaded = false;
    /** sort popup shown. */
    boolean sortShown = false;
    /** click listener for the empty-list tip. */
    View.OnClickListener emptyClickListener = new DropDownToggleListener(this);

    /**
     * Scans the rom folder and adds rom files that are not downloaded tasks.
     *
     * @param game
     * the activity
     */
    static void scanRomFiles(ActivityMyGame game) {
        // Reloading first lets hasDownloadedFile compare against the current download tasks, and
        // clearing addedTasks keeps repeated scans from adding the same rom twice.
        game.reloadDownloadedTasks();
        game.addedTasks.clear();
        // The extension compared against these arrays keeps its leading dot: "mario.nes" splits
        // into base "mario" and extension ".nes".
        String[] sfcExtensions = game.getResources().getStringArray(R.array.sfc_rom_extensions);
        String[] fcExtensions = game.getResources().getStringArray(R.array.fc_rom_extensions);
        // With no mounted card nothing is scanned and addedTasks stays empty.
        if (Utils.isSdCardMounted()) {
            // listFiles returns null when the folder is missing or unreadable, which the next
            // check turns into an empty scan.
            File[] files = new File("sdcard/VSGameBox/roms/").listFiles();
            if (files != null) {
                List fileNames = new ArrayList();
                for (int index = 0; index < files.length; index++) {
                    File file = files[index];
                    // Directories inside the roms folder are ignored.
                    if (file.isFile()) {
                        fileNames.add(file.getName());
                    }
                }
                for (String fileName : (List<String>) fileNames) {
                    // Comparison is case-insensitive, so "Game.NES" counts as downloaded when a
                    // task has file name "game.nes".
                    if (!game.hasDownloadedFile(fileName)) {
                        // The last dot splits the name, so "a.b.zip" gives base "a.b" and
                        // extension ".zip".
                        int dotIndex = fileName.lastIndexOf(".");
                        //files without extension are no roms
                        if (dotIndex < 0) {
                            continue;
                        }
                        String baseName = fileName.substring(0, dotIndex);
                        String extension = fileName.substring(baseName.length());
                        // Each matching entry in the sfc list adds one task of type 3; the fc list
                        // below adds type 2.
                        for (String sfcExtension : sfcExtensions) {
                            if (extension.compareToIgnoreCase(sfcExtension) == 0) {
                                game.addRomTask(baseName, fileName, 3);
                            }
                        }
                        for (String fcExtension : fcExtensions) {
                            if (extension.compareToIgnoreCase(fcExtension) == 0) {
                                game.addRomTask(baseName, fileName, 2);
                            }
                        }
                        // Zip files other than neogeo.zip and pgm.zip (compared in any case) are
                        // opened; the last test passes only the lowercase ".zip" spelling.
                        if (extension.compareToIgnoreCase(".zip") == 0 && baseName.compareToIgnoreCase("neogeo") != 0
                                && baseName.compareToIgnoreCase("pgm") != 0 && extension.equals(".zip")) {
                            ZipInputStream stream = null;
                            try {
                                stream = new ZipInputStream(new FileInputStream("sdcard/VSGameBox/roms/"
                                        + fileName));
                                // Becomes 1 at the first console rom inside the archive; after
                                // that the remaining entries are read but ignored.
                                int found = 0;
                                while (true) {
                                    ZipEntry entry = stream.getNextEntry();
                                    // End of the archive: the zip becomes an arcade task of type 0
                                    // unless a console rom was found.
                                    if (entry == null) {
                                        //archives without console roms are arcade games
                                        if (found == 0) {
                                            game.addRomTask(baseName, fileName, 0);
                                        }
                                        stream.close();
                                        break;
                                    }
                                    // Directory entries never decide the archive's type.
                                    if (found == 0 && !entry.isDirectory()) {
                                        // An entry name with no dot is no console rom.
                                        String entryExtension = entry.getName().substring(Math.max(0, entry.getName().lastIndexOf('.')));
                                        if (!entryExtension.equals(".smc") && !entryExtension.equals(".sfc")
                                                && !entryExtension.equals(".snes")) {
                                            if (!entryExtension.equals(".nes") && !entryExtension.equals(".fds")) {
                                                continue;
                                            }
                                            // Only the first matching entry adds a task for the
                                            // archive, so a zip holding two .nes files
                                            // appears once. Extension matching here is
                                            // case-sensitive, unlike the loose-file check above.
                                            game.addRomTask(baseName, fileName, 2);
                                            found = 1;
                                            continue;
                                        }
                                        // An .smc, .sfc or .snes entry makes the whole archive a
                                        // type 3 task.
                                        game.addRomTask(baseName, fileName, 3);
                                        found = 1;
                                    }
                                }
                            } catch (Exception e) {
                                //unreadable archives are skipped
                            } finally {
                                // The stream may already have been closed at the end of the
                                // archive; the extra close here only covers the paths that left
                                // the loop early by an exception.
                                if (stream != null) {
                                    try {
                                        stream.close();
                                    } catch (Exception e) {
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Gets the task at the given position, recently played tasks first.
     *
     * @param game
     * the activity
     * @param position
     * the position
     * @return the task, or null
     */
    static TaskInfo getTaskAt(ActivityMyGame game, int position) {
        // Example with recent play on, two recent tasks and five downloaded: positions 0 and 1
        // give recent tasks, 2 to 6 give downloaded indexes 0 to 4, and 7 gives null. With recent
        // play off recentTasks is ignored.
        int recentSize = 0;
        int size;
        if (game.downloadedTasks != null) {
            size = game.downloadedTasks.size();
        } else {
            size = 0;
        }
        if (game.recentTasks != null) {
            recentSize = game.recentTasks.size();
        }
        // A null list counts as size 0 above, so this never touches a null list through a positive
        // size.
        if (game.isRecentPlay()) {
            if (position < recentSize) {
                return (TaskInfo) game.recentTasks.get(position);
            }
            if (position - recentSize < size) {
                return (TaskInfo) game.downloadedTasks.get(position - recentSize);
            }
        } else if (position < size) {
            return (TaskInfo) game.downloadedTasks.get(position);
        }
        return null;
    }

    /**
     * Update grid columns.
     *
     * @param newConfig
     * the new config
     */
    private void updateGridColumns(Configuration newConfig) {
        // Only grid mode is adjusted here; list mode keeps the column count updateGridLayout set,
        // and the orientation comes from the new configuration rather than from Utils.
        if (isGridMode()) {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                gridView.setNumColumns(6);
            } else {
                gridView.setNumColumns(4);
            }
        }
    }

    /**
     * Shows the item popup above or below the given item view.
     *
     * @param game
     * the activity
     * @param view
     * the item view
     * @param position
     * the position
     */
    static void showItemPopup(ActivityMyGame game, View view, int position) {
        // getVisibleCount also hides or re-lays out the grid as a side effect; a position beyond
        // the counted items shows nothing.
        if (position < game.getVisibleCount()) {
            // A second long press while the popup is up only closes it and does not open a new
            // one.
            if (game.itemPopup != null && game.itemPopup.isShowing()) {
                game.itemPopup.dismiss();
            } else {
                // Built on first use; button A is hidden here and again on every show, so only
                // buttons B and C can appear.
                if (game.itemPopupView == null) {
                    game.itemPopupView = game.inflater.inflate(R.layout.game_item_popup, null);
                    game.itemPopupButtonA = (TextView) game.itemPopupView.findViewById(R.id.popup_button_a);
                    game.itemPopupButtonB = (TextView) game.itemPopupView.findViewById(R.id.popup_button_b);
                    game.itemPopupButtonC = (TextView) game.itemPopupView.findViewById(R.id.popup_button_c);
                    game.itemPopupInner = new PopupWindow(game.itemPopupView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    game.itemPopupButtonA.setVisibility(View.GONE);
                    game.itemPopupButtonA.setOnClickListener(new DismissPopupListener(game));
                    game.itemPopupButtonB.setOnClickListener(new PopupSecondActionListener(game));
                    game.itemPopupButtonC.setOnClickListener(new PopupFirstActionListener(game));
                }
                // The item comes from the adapter, not from getTaskAt, and is assumed non-null.
                TaskInfo item = (TaskInfo) game.adapter.getItem(position);
                // Pixels left below the item inside the grid, used to choose whether the popup
                // opens above or below it.
                float availHeight = game.gridView.getHeight() - view.getBottom();
                // 48dp fits the single button B; tasks whose priority is not 1 also show button C
                // and need 96dp.
                int popupDip = 48;
                if (item.priority != 1) {
                    game.itemPopupButtonA.setVisibility(View.GONE);
                    game.itemPopupButtonC.setVisibility(View.VISIBLE);
                    popupDip = 96;
                } else {
                    game.itemPopupButtonA.setVisibility(View.GONE);
                    game.itemPopupButtonC.setVisibility(View.GONE);
                }
                float popHeight = Utils.dipToPx(game, popupDip);
                if (item.priority != 1) {
                    game.itemPopup = game.itemPopupInner;
                    game.itemPopup.setOutsideTouchable(true);
                    game.itemPopup.setFocusable(true);
                    //not enough room below the item, show the popup above it
                    if (availHeight < popHeight) {
                        // Example: a 100px item and a popup of 144px (96dp at 1.5 density) give
                        // offset 214, so the popup is drawn from about 70px up the item upwards by
                        // its own height.
                        int offset = (int) (view.getHeight() * 0.7 + popHeight);
                        game.itemPopup.setAnimationStyle(R.style.PopupUpAnimation);
                        game.itemPopup.setBackgroundDrawable(game.getResources().getDrawable(R.drawable.popup_bg_above));
                        game.itemPopupButtonB.setBackgroundResource(R.drawable.popup_button_b_above);
                        game.itemPopupButtonA.setBackgroundResource(R.drawable.popup_button_a_above);
                        game.itemPopupButtonC.setBackgroundResource(R.drawable.popup_button_c_above);
                        game.itemPopup.showAsDropDown(view, 10, -offset);
                    } else {
                        game.itemPopup.setAnimationStyle(R.style.SortPopupAnimation);
                        game.itemPopup.setBackgroundDrawable(game.getResources().getDrawable(R.drawable.popup_bg_below));
                        game.itemPopupButtonB.setBackgroundResource(R.drawable.popup_button_b_below);
                        game.itemPopupButtonA.setBackgroundResource(R.drawable.popup_button_a_below);
                        game.itemPopupButtonC.setBackgroundResource(R.drawable.popup_button_c_below);
                        // The small negative offset lets the popup overlap the bottom edge of the
                        // item instead of starting below it.
                        game.itemPopup.showAsDropDown(view, 10, -30);
                    }
                } else {
                    // Same placement rule as above, but with single-button backgrounds for rom
                    // tasks.
                    game.itemPopup = game.itemPopupInner;
                    game.itemPopup.setOutsideTouchable(true);
                    game.itemPopup.setFocusable(true);
                    if (availHeight < popHeight) {
                        int offset = (int) (view.getHeight() * 0.7 + popHeight);
                        game.itemPopup.setAnimationStyle(R.style.PopupUpAnimation);
                        game.itemPopup.setBackgroundDrawable(game.getResources().getDrawable(R.drawable.popup_single_bg_above));
                        game.itemPopupButtonB.setBackgroundResource(R.drawable.popup_single_button_above);
                        game.itemPopup.showAsDropDown(view, 10, -offset);
                    } else {
                        game.itemPopup.setAnimationStyle(R.style.SortPopupAnimation);
                        game.itemPopup.setBackgroundDrawable(game.getResources().getDrawable(R.drawable.popup_single_bg_below));
                        game.itemPopupButtonB.setBackgroundResource(R.drawable.popup_single_button_below);
                        game.itemPopup.showAsDropDown(view, 10, -30);
                    }
                }
                // Tags are set after showing and are what the popup button listeners read to find
                // the task.
                game.itemPopupButtonB.setTag(item);
                game.itemPopupButtonA.setTag(item);
                game.itemPopupButtonC.setTag(item);
            }
        }
    }

    /**
     * Creates a home screen shortcut for the game.
     *
     * @param game
     * the activity
     * @param info
     * the game info
     * @param bitmap
     * the icon, may be null
     * @param fileName
     * the file name
     * @param iconSize
     * the icon size
     */
    static void createGameShortcut(ActivityMyGame game, GameTaskInfo info, Bitmap bitmap, String fileName, int iconSize) {
        // Without a loaded image no icon is passed, and the shortcut is created with a null icon.
        Bitmap icon = bitmap != null ? Utils.createRoundedBitmap(iconSize, iconSize, bitmap) : null;
        String gameName = info.mGameName;
        // A false result leads to the second toast instead of the first, and in that case no
        // analytics event is sent.
        if (Utils.addShortcut(game, gameName, fileName, info.mNumOfButton, info.mBplusX, info.mGameSmuType, icon)) {
            Utils.showToast(game, "\u521b\u5efa\u5feb\u6377\u65b9\u5f0f[" + gameName + "]\u6210\u529f", 10);
            Map params = new HashMap();
            // The analytics event records the game id as a string and the game name shown in the
            // toast.
            params.put("gameid", String.valueOf(info.mGameID));
            params.put("gamename", gameName);
            MobclickAgent.onEvent(game, "create_shortcut", params);
        } else {
            Utils.showToast(game, "\u5feb\u6377\u65b9\u5f0f[" + gameName + "]\u5df2\u7ecf\u5b58\u5728", 10);
        }
    }

    /**
     * Launches the game of the task.
     *
     * @param game
     * the activity
     * @param info
     * the task
     */
    static void launchGame(ActivityMyGame game, TaskInfo info) {
        // Null tasks or tasks without game info start nothing.
        if (info != null) {
            GameTaskInfo gameInfo = (GameTaskInfo) info.extra;
            if (gameInfo != null) {
                // The lookup uses the task's current game name as key; a hit replaces the name by
                // the display name and the button count by the file's number.
                GameNameInfo nameInfo = (GameNameInfo) game.gameNameMap.get(gameInfo.mGameName);
                if (nameInfo != null) {
                    // These writes change the task's own GameTaskInfo, so later reads of this
                    // object see the display name, not the key used for this lookup.
                    gameInfo.mGameName = nameInfo.displayName;
                    gameInfo.mNumOfButton = nameInfo.sortIndex;
                }
                // The emulator gets the task's file name as package name, replacing the
                // roms-folder path that addRomTask stored.
                gameInfo.mPkgName = info.mFileName;
                EmulatorManager.startGame(game, gameInfo, "manager");
            }
        }
    }

    /**
     * Load game names.
     *
     * @param filepath
     * the filepath
     */
    private void loadGameNames(final String filepath) {
        // Each line has the form "key:display name:number", for example "sf2:Street Fighter II:6"
        // maps key "sf2" to display name "Street Fighter II" and number 6.
        FileInputStream fs = null;
        try {
            fs = new FileInputStream(filepath);
            InputStreamReader isr = new InputStreamReader(fs, "UTF-8");
            BufferedReader dins = new BufferedReader(isr);
            while (true) {
                String line = dins.readLine();
                if (line == null) {
                    break;
                }
                // Only the first three colon-separated parts are used, so a display name
                // containing a colon is cut at it.
                String[] names = line.split(":");
                GameNameInfo info = new GameNameInfo(this);
                // A line with fewer than three parts or a non-numeric third part throws, which
                // stops the whole load; entries read before it stay in the map.
                info.remark = names[0];
                info.displayName = names[1];
                info.sortIndex = Integer.parseInt(names[2]);
                // A later line with the same key replaces the earlier entry.
                gameNameMap.put(names[0], info);
            }
            dins.close();
            isr.close();
            fs.close();
        } catch (Exception e) {
            // Errors are only logged, leaving the map with whatever was read so far.
            Utils.logError("ActivityGameMgrPage", "", e);
        } finally {
            if (fs != null) {
                try {
                    fs.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * we use this method to add rom files to download tasks, which is displayed in local game screen.
     *
     * @param name
     * the name
     * @param filename
     * the filename
     * @param type
     * the type
     */
    final void addRomTask(String name, String filename, int type) {
        // Tasks built from rom files have priority 1, the mark of a local rom without a download
        // task. Their package path points into the roms folder.
        TaskInfo taskInfo = new TaskInfo();
        // The rom task has no image URL, so loadShortcutIcon hands the loader a null URL for it.
        GameTaskInfo gameTaskInfo = new GameTaskInfo();
        gameTaskInfo.mGameName = name;
        gameTaskInfo.mPkgName = "sdcard/VSGameBox/roms/" + filename;
        // Rom tasks start with rating 0; the type (0, 2 or 3) decides which filter shows them in
        // refreshList.
        gameTaskInfo.mRating = 0;
        gameTaskInfo.mGameSmuType = type;
        // No button count (-1) until a gamename.bin line gives one: the emulator's own default applies.
        gameTaskInfo.mNumOfButton = -1;
        taskInfo.extra = gameTaskInfo;
        // Priority 1 is what showItemPopup treats as single-button, so these rom tasks get the
        // 48dp popup.
        taskInfo.priority = 1;
        // The bare file name is what hasDownloadedFile and the play-time lookup in refreshList
        // compare against.
        taskInfo.mFileName = filename;
        addedTasks.add(taskInfo);
    }

    /**
     * Asks the user to confirm deleting the game of the task.
     *
     * @param game
     * the activity
     * @param info
     * the task
     */
    static void confirmDelete(ActivityMyGame game, TaskInfo info) {
        // Missing task or game info shows no dialog.
        if (info != null) {
            GameTaskInfo gameInfo = (GameTaskInfo) info.extra;
            if (gameInfo != null) {
                String gameName = gameInfo.mGameName;
                int numOfButton = gameInfo.mNumOfButton;
                // Unlike launchGame, the overrides stay in locals here and the task's own info is
                // not changed.
                GameNameInfo nameInfo = (GameNameInfo) game.gameNameMap.get(gameName);
                if (nameInfo != null) {
                    gameName = nameInfo.displayName;
                    numOfButton = nameInfo.sortIndex;
                }
                DialogBuilder builder = new DialogBuilder(game);
                builder.iconResId = R.drawable.dialog_icon_delete;
                builder.title = "\u5220\u9664\u786e\u8ba4";
                builder.message = "\u60a8\u786e\u5b9a\u5220\u9664'" + gameName + "'\u6e38\u620f\uff1f";
                // The positive button hands the task, its info and the resolved name and button
                // count to RomDeleteListener; the shown dialog also closes on a touch outside it.
                builder.setNegativeButton("\u53d6\u6d88", new DismissDialogListener(game))
                        .setPositiveButton("\u786e\u5b9a", new RomDeleteListener(game, info, gameInfo, gameName, numOfButton))
                        .show().setCanceledOnTouchOutside(true);
            }
        }
    }

    /**
     * Determines whether landscape mode.
     *
     * @return true, if
     * landscape mode is.
     */
    final boolean isLandscape() {
        // Orientation comes from Utils rather than from the current Configuration.
        int orientation = Utils.getScreenOrientation(this);
        return orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Whether the file is downloaded.
     *
     * @param filename
     * the filename
     * @return true, if successful
     */
    final synchronized boolean hasDownloadedFile(String filename) {
        // Locks the activity like reloadDownloadedTasks, so this check cannot run while the list
        // is being cleared and refilled.
        Iterator in = downloadedTasks.iterator();
        TaskInfo ti = null;
        while (in.hasNext()) {
            ti = (TaskInfo) in.next();
            // Linear, case-insensitive scan; a task with a null file name would throw here.
            if (ti.mFileName.compareToIgnoreCase(filename) == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * update grid layout, including grid, list mode.
     */
    final void updateGridLayout() {
        // Making the grid visible undoes the GONE that getVisibleCount sets for an empty list.
        gridView.setVisibility(View.VISIBLE);
        // Grid mode: 10px spacing and 6 columns in landscape, 4 in portrait. If neither mode flag
        // is set, spacing and columns stay as they were.
        if (isGridMode()) {
            gridView.setHorizontalSpacing(10);
            gridView.setVerticalSpacing(10);
            if (isLandscape()) {
                gridView.setNumColumns(6);
            } else {
                gridView.setNumColumns(4);
            }
        } else if (isListMode()) {
            // List mode: 5px spacing and 2 columns in landscape, 1 in portrait.
            gridView.setHorizontalSpacing(5);
            gridView.setVerticalSpacing(5);
            if (isLandscape()) {
                gridView.setNumColumns(2);
            } else {
                gridView.setNumColumns(1);
            }
        }
    }

    /**
     * Loads the game image to use it as shortcut icon.
     *
     * @param game
     * the activity
     * @param info
     * the task
     */
    static void loadShortcutIcon(ActivityMyGame game, TaskInfo info) {
        if (info != null) {
            GameTaskInfo gameInfo = (GameTaskInfo) info.extra;
            if (gameInfo != null) {
                String fileName = info.mFileName;
                // The launcher icon size is read here and travels with the listener, so
                // createGameShortcut can round the bitmap to that size.
                int iconSize = (int) game.getResources().getDimension(android.R.dimen.app_icon_size);
                game.imageLoader.loadImage(gameInfo.mImageUrl, game.imageOptions,
                        new ImageLoadListener(game, gameInfo, fileName, iconSize));
            }
        }
    }

    /**
     * set up adapter.
     */
    final void setupAdapter() {
        // Repeated calls reuse the adapter and only re-apply layout and adapter.
        if (adapter == null) {
            adapter = new GameListAdapter(this);
        }
        updateGridLayout();
        // gridView must already be found, since updateGridLayout above also touches it.
        gridView.setAdapter(adapter);
        loaded = true;
    }

    /**
     * Determines whether list mode, if no SharedPreference saved，
     * return true (list mode).
     *
     * @return true, if
     * list mode is
     */
    final boolean isListMode() {
        // The list and grid flags are separate keys; with no saved values list mode is on and grid
        // mode off.
        return prefs.getBoolean(KEY_LIST_MODEL, true);
    }

    /**
     * Determines whether grid mode, if no SharedPreference saved,
     * return false.
     *
     * @return true, if
     * grid mode is
     */
    final boolean isGridMode() {
        return prefs.getBoolean(KEY_GRID_MODEL, false);
    }

    /**
     * Defaults to false, so the recent-first split in refreshList and getItem is off until the
     * flag is saved.
     */
    final boolean isRecentPlay() {
        return prefs.getBoolean(KEY_RECENT_PLAY, false);
    }

    /**
     * When set, refreshList sorts by name and skips the recent-play split, since name sort is
     * checked first.
     */
    private boolean isNameSort() {
        return prefs.getBoolean(KEY_NAME_SORT, false);
    }

    /**
     * Defaults to true, which makes refreshList skip type filtering.
     */
    private boolean isAllGame() {
        return prefs.getBoolean(KEY_ALL_GAME, true);
    }

    /**
     * Admits types 0 and 1 when the all-game flag is off.
     */
    private boolean isMameGame() {
        return prefs.getBoolean(KEY_MAME_GAME, false);
    }

    /**
     * Admits type 2 when the all-game flag is off.
     */
    private boolean isFcGame() {
        return prefs.getBoolean(KEY_FC_GAME, false);
    }

    /**
     * Admits type 3 when the all-game flag is off.
     */
    private boolean isSfcGame() {
        return prefs.getBoolean(KEY_SFC_GAME, false);
    }

    /**
     * Highlights the type-3 filter tab; like the other tab selectors it only changes colors and
     * backgrounds and writes no preference.
     */
    final void selectFilterTabI() {
        tabFilterF.setTextColor(getResources().getColor(R.color.game_tab_title_unselect_color));
        tabFilterG.setTextColor(getResources().getColor(R.color.game_tab_title_unselect_color));
        tabFilterH.setTextColor(getResources().getColor(R.color.game_tab_title_unselect_color));
        tabFilterI.setTextColor(getResources().getColor(R.color.game_tab_title_select_color));

        tabFilterI.setBackgroundResource(R.drawable.game_sort_title_select_h);
        tabFilterF.setBackgroundResource(android.R.color.transparent);
        tabFilterG.setBackgroundResource(android.R.color.transparent);
        tabFilterH.setBackgroundResource(android.R.color.transparent);
    }

    /**
     * Highlights the type-2 filter tab and clears the other three.
     */
    final void selectFilterTabH() {
        tabFilterF.setTextColor(getResources().getColor(R.color.game_tab_title_unselect_color));
        tabFilterG.setTextColor(getResources().getColor(R.color.game_tab_title_unselect_color));
        tabFilterH.setTextColor(getResources().getColor(R.color.game_tab_title_select_color));
        tabFilterI.setTextColor(getResources().getColor(R.color.game_tab_title_unselect_color));

        tabFilterH.setBackgroundResource(R.drawable.game_sort_title_select_h);
        tabFilterF.setBackgroundResource(android.R.color.transparent);
        tabFilterG.setBackgroundResource(android.R.color.transparent);
        tabFilterI.setBackgroundResource(android.R.color.transparent);
    }

    /**
     * Highlights the types 0 and 1 filter tab and clears the other three.
     */
    final void selectFilterTabG() {
        tabFilterF.setTextColor(getResources().getColor(R.color.game_tab_title_unselect_color));
        tabFilterG.setTextColor(getResources().getColor(R.color.game_tab_title_select_color));
        tabFilterH.setTextColor(getResources().getColor(R.color.game_tab_title_unselect_color));
        tabFilterI.setTextColor(getResources().getColor(R.color.game_tab_title_unselect_color));

        tabFilterG.setBackgroundResource(R.drawable.game_sort_title_select_h);
        tabFilterF.setBackgroundResource(android.R.color.transparent);
        tabFilterH.setBackgroundResource(android.R.color.transparent);
        tabFilterI.setBackgroundResource(android.R.color.transparent);
    }

    /**
     * Select filter tab f.
     */
    final void selectFilterTabF() {
        // The all-games tab, the default highlighted one when no filter flag is stored.
        tabFilterF.setTextColor(getResources().getColor(R.color.game_tab_title_select_color));
        tabFilterG.setTextColor(getResources().getColor(R.color.game_tab_title_unselect_color));
        tabFilterH.setTextColor(getResources().getColor(R.color.game_tab_title_unselect_color));
        tabFilterI.setTextColor(getResources().getColor(R.color.game_tab_title_unselect_color));

        tabFilterF.setBackgroundResource(R.drawable.game_sort_title_select_h);
        tabFilterG.setBackgroundResource(android.R.color.transparent);
        tabFilterH.setBackgroundResource(android.R.color.transparent);
        tabFilterI.setBackgroundResource(android.R.color.transparent);
    }

    /**
     * Select sub tab e.
     */
    final void selectSubTabE() {
        // Highlights the name-order tab and clears the download-time and recent-play tabs.
        tabSubC.setTextColor(getResources().getColor(R.color.game_tab_title_unselect_color));
        tabSubD.setTextColor(getResources().getColor(R.color.game_tab_title_unselect_color));
        tabSubE.setTextColor(getResources().getColor(R.color.game_tab_title_select_color));

        tabSubE.setBackgroundResource(R.drawable.game_sort_title_select_h);
        tabSubC.setBackgroundResource(android.R.color.transparent);
        tabSubD.setBackgroundResource(android.R.color.transparent);
    }

    /**
     * Select sub tab D.
     */
    final void selectSubTabD() {
        // Highlights the recent-play tab and clears the other two order tabs.
        tabSubC.setTextColor(getResources().getColor(R.color.game_tab_title_unselect_color));
        tabSubD.setTextColor(getResources().getColor(R.color.game_tab_title_select_color));
        tabSubE.setTextColor(getResources().getColor(R.color.game_tab_title_unselect_color));

        tabSubD.setBackgroundResource(R.drawable.game_sort_title_select_h);
        tabSubC.setBackgroundResource(android.R.color.transparent);
        tabSubE.setBackgroundResource(android.R.color.transparent);
    }

    /**
     * Refreshes the adapter.
     *
     * @param game
     * the activity
     */
    static void refreshAdapter(ActivityMyGame game) {
        // Needs the adapter that setupAdapter creates in onCreate; before that this throws.
        game.adapter.refresh();
    }

    /* The names the listeners and the adapter call these actions by. */

    final void updateDataView() {
        // These wrappers give the listeners and the adapter instance methods that forward to the
        // static helpers above.
        refreshAdapter(this);
    }

    final void showListItemPopup(View view, int position) {
        showItemPopup(this, view, position);
    }

    final void onGameItemClicked(TaskInfo info) {
        launchGame(this, info);
    }

    final TaskInfo getTaskInfo(int position) {
        return getTaskAt(this, position);
    }

    final void addShortcut(TaskInfo info) {
        loadShortcutIcon(this, info);
    }

    final void askDelete(TaskInfo info) {
        confirmDelete(this, info);
    }

    final void onGameIconLoaded(GameTaskInfo info, Bitmap bitmap, String fileName, int iconSize) {
        createGameShortcut(this, info, bitmap, fileName, iconSize);
    }

    /** Called when the download engine has started (message 3389): there is nothing to tell. */
    final void showAlertDialog() {
    }

    /**
     * Select sub tab c
     */
    final void selectSubTabC() {
        // Highlights the download-time tab, which onCreate selects by default when no order flag
        // is stored.
        tabSubC.setTextColor(getResources().getColor(R.color.game_tab_title_select_color));
        tabSubD.setTextColor(getResources().getColor(R.color.game_tab_title_unselect_color));
        tabSubE.setTextColor(getResources().getColor(R.color.game_tab_title_unselect_color));

        tabSubC.setBackgroundResource(R.drawable.game_sort_title_select_h);
        tabSubD.setBackgroundResource(android.R.color.transparent);
        tabSubE.setBackgroundResource(android.R.color.transparent);
    }

    /**
     * Select sort tab B.
     */
    final void selectSortTabB() {
        // Highlights the grid tab and clears the list tab.
        tabSortB.setTextColor(getResources().getColor(R.color.game_tab_title_select_color));
        tabSortA.setTextColor(getResources().getColor(R.color.game_tab_title_unselect_color));

        tabSortB.setBackgroundResource(R.drawable.game_sort_title_select_h);
        tabSortA.setBackgroundResource(android.R.color.transparent);
    }

    /**
     * Select sort tab A.
     */
    final void selectSortTabA() {
        // Highlights the list tab and clears the grid tab.
        tabSortA.setTextColor(getResources().getColor(R.color.game_tab_title_select_color));
        tabSortB.setTextColor(getResources().getColor(R.color.game_tab_title_unselect_color));

        tabSortA.setBackgroundResource(R.drawable.game_sort_title_select_h);
        tabSortB.setBackgroundResource(android.R.color.transparent);
    }

    /**
     * Counts the listed games and hides the grid when there are none.
     *
     * @return int
     */
    final int getVisibleCount() {
        // Example with recent play on, three downloaded tasks and two recent ones: the count is 5;
        // with recent play off recent tasks are not counted.
        int count = 0;
        if (downloadedTasks != null) {
            count = downloadedTasks.size();
        }
        if (isRecentPlay()) {
            if (recentTasks != null) {
                count += recentTasks.size();
            }
        }
        // Callers get a count but also change the grid: it is hidden when empty and re-laid out
        // and shown otherwise.
        if (count == 0) {
            gridView.setVisibility(View.GONE);
        } else {
            updateGridLayout();
        }
        return count;
    }

    /**
     * Reload downloaded tasks.
     */
    final synchronized void reloadDownloadedTasks() {
        // Clearing and refilling under the activity lock keeps hasDownloadedFile from seeing a
        // half-filled list.
        downloadedTasks.clear();
        List finishedTasks = downloadHelper.getDownloadedTasks();
        // The copy locks the helper's returned list itself, so a concurrent change in that list
        // cannot interleave with addAll.
        synchronized (finishedTasks) {
            downloadedTasks.addAll(finishedTasks);
        }
    }

    /**
     * Gets the item.
     *
     * @param position
     * @return the item
     */
    public final Object getItem(int position) {
        // Same position mapping as getTaskAt, but without the null checks on the lists; positions
        // past the end give null.
        Object obj = null;
        if (isRecentPlay()) {
            if (position < recentTasks.size()) {
                obj = recentTasks.get(position);
            } else {
                int offset = position - recentTasks.size();
                if (offset < downloadedTasks.size()) {
                    obj = downloadedTasks.get(offset);
                }
            }
        } else {
            if (position < downloadedTasks.size()) {
                obj = downloadedTasks.get(position);
            }
        }
        return obj;
    }

    /**
     * Refresh list.
     */
    public final void refreshList() {
        // The scan reloads the download tasks, which discards the previous filter and sort result,
        // and then the scanned rom tasks are appended after the download tasks.
        scanRomFiles(this);
        // Rom tasks are appended after the download tasks, so in download-time order they come
        // last.
        downloadedTasks.addAll(addedTasks);
        int size = downloadedTasks.size();
        //displays tips if list is empty
        if (size == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            emptyText.setText(R.string.txt_my_game_empty);
            emptyText.setOnClickListener(null);
        }
        if (size > 0) {
            // Keeps each task whose type matches any enabled filter flag; with the all-game flag
            // off and no type flag on, the list ends up empty.
            if (!isAllGame()) {
                ArrayList tmpList = new ArrayList();
                Iterator<TaskInfo> iter = downloadedTasks.iterator();
                while (iter.hasNext()) {
                    TaskInfo ti = iter.next();
                    final GameTaskInfo gi = (GameTaskInfo) ti.extra;
                    // Every task is assumed to carry game info; a task without it throws here.
                    int type = gi.mGameSmuType;

                    //大型游戏0,1
                    if (isMameGame() && (type == 0 || type == 1)) {
                        tmpList.add(ti);
                        continue;
                    }
                    //中型游戏2
                    if (isFcGame() && type == 2) {
                        tmpList.add(ti);
                        continue;
                    }
                    //小型游戏3
                    if (isSfcGame() && type == 3) {
                        tmpList.add(ti);
                    }
                }
                // The filtered copy replaces the list in place, so every later step and getItem
                // see only filtered tasks.
                downloadedTasks.clear();
                downloadedTasks.addAll(tmpList);
                size = downloadedTasks.size();
                //displays tips if list is empty
                if (size == 0) {
                    // The empty-filter tip is HTML and clickable, bound to the drop-down toggle
                    // listener.
                    emptyLayout.setVisibility(View.VISIBLE);
                    emptyText.setText(Html.fromHtml(getString(R.string.txt_my_game_filter_empty)));
                    emptyText.setOnClickListener(emptyClickListener);
                }
            }
        }
        // Hides the tip left over from a previous refresh once the list has items.
        if (size > 0) {
            emptyLayout.setVisibility(View.GONE);
        }
        // With neither name sort nor recent play set, the list keeps download order with roms last
        // and no sort is done.
        if (isNameSort()) {
            //we need at least two games to sort
            if (size < 2) {
                // Returning here also skips the guide check at the end.
                return;
            }
            Collections.sort(downloadedTasks, new NameComparator(this));
        } else if (isRecentPlay()) {
            // Tasks with a stored play time, keyed by file name, are copied into recentTasks with
            // the time parsed into mDate; the others stay only in downloadedTasks.
            recentTasks.clear();
            Iterator<TaskInfo> iterator = downloadedTasks.iterator();
            while (iterator.hasNext()) {
                TaskInfo mTask = iterator.next();
                GameTaskInfo gameInfo = (GameTaskInfo) mTask.extra;
                String filename = mTask.mFileName;
                // The play-time properties are loaded again for every task in the loop.
                Properties properties = ConfigUtils.loadPlayTimes();
                if (properties == null) {
                    return;
                }
                String str = (String) properties.get(filename);
                if (str != null) {
                    // A stored value that is not a number throws here.
                    gameInfo.mDate = Long.parseLong(str);
                    recentTasks.add(mTask);
                }
            }
            //we need at least two games to sort
            if (recentTasks.size() < 2) {
                // A single recent task is still removed from downloadedTasks, so getItem does not
                // show it twice.
                downloadedTasks.removeAll(recentTasks);
                return;
            }
            // Sorting happens before removal, and afterwards downloadedTasks holds only tasks with
            // no play time.
            Collections.sort(recentTasks, new DateComparator(this));
            downloadedTasks.removeAll(recentTasks);
        }
        // With more than eight visible items the guide layout is shown once and the flag is
        // stored; getVisibleCount also updates the grid here.
        if (getVisibleCount() > 8 && ConfigUtils.shouldShowGuide()) {
            RelativeLayout sortLayout = (RelativeLayout) findViewById(R.id.guide);
            sortLayout.setVisibility(View.VISIBLE);
            sortLayout.setOnClickListener(new HideLayoutListener(this, sortLayout));
            ConfigUtils.setGuideShown();
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onConfigurationChanged(android.content.res.Configuration)
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Android calls this only for configuration changes the activity handles itself; the grid
        // columns are re-applied for the new orientation.
        super.onConfigurationChanged(newConfig);
        updateGridColumns(newConfig);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_game_main);
        // All display, order and filter flags live in this private preferences file.
        prefs = getSharedPreferences("show_model", Context.MODE_PRIVATE);
        //load display names for roms.
        File file = new File(GAME_NAME_FILE);
        // The name map is loaded once per creation and only if the file exists; otherwise launches
        // and deletes use task names as they are.
        if (file.exists()) {
            loadGameNames(GAME_NAME_FILE);
        }
        // The application context keeps the singleton from holding this activity.
        downloadHelper = DownloadHelper.getInstance(getApplicationContext());
        downloadListener = new GameTaskCallback(this);
        inflater = LayoutInflater.from(this);

        //we keep unified header layout for all user screens.
        TitleBar header = new TitleBar(this);
        header.backButton.setBackgroundResource(R.drawable.cyber_selector_title_bar_menu_btn);
        header.titleView.setText(R.string.my_game_title_name);
        header.setMenuVisible(true);
        // The extra view of the title bar is the button that opens the sort popup.
        titleBar = header.extraView;
        titleBar.setVisibility(View.VISIBLE);

        /*
         * sort menu layout shown in the popup.
         */
        View contentView = inflater.inflate(R.layout.game_sort_list_menu, null);
        // These tabs live in the popup's content view, not in the activity layout, so they are
        // found there.
        tabSortA = (TextView) contentView.findViewById(R.id.tabSortA);
        tabSortB = (TextView) contentView.findViewById(R.id.tabSortB);
        tabSubD = (TextView) contentView.findViewById(R.id.tabSubD);
        tabSubC = (TextView) contentView.findViewById(R.id.tabSubC);
        tabSubE = (TextView) contentView.findViewById(R.id.tabSubE);
        tabFilterF = (TextView) contentView.findViewById(R.id.tabFilterF);
        tabFilterG = (TextView) contentView.findViewById(R.id.tabFilterG);
        tabFilterH = (TextView) contentView.findViewById(R.id.tabFilterH);
        tabFilterI = (TextView) contentView.findViewById(R.id.tabFilterI);

        // One shared listener serves all nine tabs.
        ModeSwitchListener listener = new ModeSwitchListener(this);
        tabSortA.setOnClickListener(listener);
        tabSortB.setOnClickListener(listener);
        tabSubD.setOnClickListener(listener);
        tabSubC.setOnClickListener(listener);
        tabSubE.setOnClickListener(listener);
        tabFilterF.setOnClickListener(listener);
        tabFilterG.setOnClickListener(listener);
        tabFilterH.setOnClickListener(listener);
        tabFilterI.setOnClickListener(listener);
        // Both mode flags are checked on their own: when both are true the grid tab wins because
        // it is selected second, and when both are false no mode tab is highlighted.
        if (isListMode()) {
            listModeIndex = MODE_LIST;
            gridModeIndex = MODE_LIST;
            selectSortTabA();
        }
        if (isGridMode()) {
            listModeIndex = MODE_GRID;
            gridModeIndex = MODE_GRID;
            selectSortTabB();
        }
        //set up sub tab
        if (prefs.getBoolean(KEY_DOWNLOAD_RECENTLY, true)) {
            selectSubTabC();
        } else if (isRecentPlay()) {
            selectSubTabD();
        } else if (isNameSort()) {
            selectSubTabE();
        }

        // Only one filter tab is highlighted, in the order all, types 0 and 1, type 2, type 3.
        if (isAllGame()) {
            selectFilterTabF();
        } else if (isMameGame()) {
            selectFilterTabG();
        } else if (isFcGame()) {
            selectFilterTabH();
        } else if (isSfcGame()) {
            selectFilterTabI();
        }

        //we just construct popup here and display it when user clicks on menu.
        sortPopup = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);//独占焦点
        sortPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.pop_bg));
        //设置弹出动画
        sortPopup.setAnimationStyle(R.style.SortPopupAnimation);//启动补间动画
        sortPopup.setOutsideTouchable(true);
        //set click listener for our menu button in title bar.
        titleBar.setOnClickListener(new SortGuideClickListener(this));
        // The grid and empty views come from the activity layout and must be found before
        // setupAdapter runs.
        gridView = (GridView) findViewById(R.id.grid_gamelist);
        emptyLayout = (RelativeLayout) findViewById(R.id.empty_layout);
        emptyText = (TextView) findViewById(R.id.empty_text);
        actionButton = (Button) findViewById(R.id.action_button);
        //set up adapter.
        setupAdapter();
        gridView.setOnItemClickListener(itemClickListener);
        gridView.setOnItemLongClickListener(itemLongClickListener);
        actionButton.setOnClickListener(new MainReturnListener(this));
        // Paired with unregisterListener in onDestroy.
        downloadHelper.addDownloadListener(downloadListener);
        imageLoader = ImageLoader.getInstance();
        // The builder is configured in steps and built once; loadShortcutIcon reuses the result
        // for every shortcut.
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.showImageOnLoading(R.drawable.ic_stub);
        builder.resetViewBeforeLoading(true);
        DisplayImageOptions.Builder configured = builder.bitmapConfig(Bitmap.Config.RGB_565);
        configured.imageScaleType(ImageScaleType.IN_SAMPLE_INT);
        configured.cacheInMemory(true);
        configured.cacheOnDisk(true);
        configured.displayer(new SimpleBitmapDisplayer());
        imageOptions = configured.build();
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back closes the item popup and consumes the key only while the popup shows.
            // Otherwise back returns false and is not forwarded to the superclass.
            if (itemPopup != null && itemPopup.isShowing()) {
                itemPopup.dismiss();
                itemPopup = null;
                ret = true;
            }
        } else {
            // Other keys are passed to the superclass onKeyDown.
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onPrepareDialog(int, android.app.Dialog)
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        // Dialog id 1 gets its rating bar reset to zero each time it is prepared, so an earlier
        // rating is not shown again.
        super.onPrepareDialog(id, dialog);
        switch (id) {
            case 1:
                RatingBar rb = (RatingBar) dialog.findViewById(R.id.rate_rating);
                rb.setRating(0);
                break;
        }

    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Columns are re-applied from the current configuration, which may have changed while the
        // activity was paused.
        updateGridColumns(getResources().getConfiguration());
        ConfigUtils.applyFullscreen(this);
        // downloadHelper is set in onCreate, so this normally refreshes the adapter on every
        // resume.
        if (downloadHelper != null) {
            adapter.refresh();
        }

    }

    @Override
    protected void onDestroy() {
        if (downloadHelper != null) {
            // Stops the helper from calling back into this activity after it is gone.
            downloadHelper.unregisterListener(downloadListener);
        }
        super.onDestroy();
    }

}
