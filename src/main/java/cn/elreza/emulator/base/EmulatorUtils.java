/*
 * Builds folder paths for emulator save states and the file names of numbered state slots and
 * their snapshot pictures. getEmuStatesPath picks a subfolder under a fixed root on the SD card by
 * emulator type and creates it if absent; the two name builders then join a folder, a game file
 * name and a slot index.
 */
package cn.elreza.emulator.base;

import android.content.Context;

import cn.elreza.lib.util.Utils;
import cn.elreza.ko.log.Logger;

import java.io.File;

public class EmulatorUtils {
    private static final Logger LOG = Logger.getLogger(EmulatorUtils.class);
    private static final String KOBOX_ROOT_FILE_NAME = "KOGameBox";

    /**
     * 获取模拟器 type 游戏的即时存档文件夹, 不存在就创建文件夹
     */
    public static String getEmuStatesPath(Context context, int type) {
        //默认存档路径
        String path = Utils.getSdCardPath() + "/" + KOBOX_ROOT_FILE_NAME;
        // Only types 2 (FC), 6 (PSP), 4 (GBA) and 5 (FBA) get a states subfolder ending in a
        // slash; any other type keeps the bare root folder.
        switch (type) {
            case 2:
                path = path + "/FC/states/";
                break;
            case 6:
                path = path + "/PSP/states/";
                break;
            case 4:
                path = path + "/GBA/states/";
                break;
            case 5:
                path = path + "/FBA/states/";
                break;
            default:
                break;
        }
        File file = new File(path);
        // mkdirs creates every missing parent as well, so the root folder need not exist first.
        if (!file.exists()) {
            file.mkdirs();
        }
        return path;
    }

    /**
     * 快照存档文件名
     *
     * @param dirPath  文件夹路径
     * @param fileName 原文件名称
     * @param index    存档索引
     */
    public static String getShotCutPicPath(String dirPath, String fileName, int index) {
        // dirPath must already end with a separator, e.g. "/sd/FC/states/" + "game" + index 1
        // gives "/sd/FC/states/game.pp1".
        return dirPath + fileName + ".pp" + index;
    }

    /**
     * 即时存档文件名
     *
     * @param dirPath  文件夹路径
     * @param fileName 原文件名称
     * @param index    存档索引
     */
    public static String getSlotFilePath(String dirPath, String fileName, int index) {
        // Same layout as the snapshot name with a ".ss" suffix, so slot 1 of "game" is "game.ss1"
        // beside "game.pp1".
        return dirPath + fileName + ".ss" + index;
    }
}
